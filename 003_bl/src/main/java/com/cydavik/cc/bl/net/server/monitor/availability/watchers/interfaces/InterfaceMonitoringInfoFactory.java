/*
 * Turns persisted interfaces and appliances into the entries the availability monitor tracks,
 * choosing the entry kind, checker and timing strategy from each object's runtime type.
 * createInterfaceEntry sends port-bound interfaces to a bare InterfaceEntry, power-control
 * interfaces to a PowerCheckedInterfaceEntry and the rest to a StatusCheckedInterfaceEntry, which
 * also gets a checker from createChecker. Timing comes from PeriodicalCheckTimingStrategy, built
 * so the first check is due at once, with a default period that a per-object check or heartbeat
 * interval replaces. The notifier given to the constructor goes to every interface entry made
 * here.
 */
package com.cydavik.cc.bl.net.server.monitor.availability.watchers.interfaces;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.net.server.monitor.availability.exceptions.UnknownInterfaceTypeException;
import com.cydavik.cc.bl.net.server.monitor.availability.watchers.TimingStrategy;
import com.cydavik.cc.bl.net.server.monitor.ports.ApplianceEntry;
import com.cydavik.cc.bl.net.server.monitor.ports.DominionPXEntry;
import com.cydavik.cc.bl.net.server.monitor.ports.InterfaceEntry;
import com.cydavik.cc.bl.net.server.monitor.ports.Notifier;
import com.cydavik.cc.bl.net.server.monitor.ports.PowerCheckedInterfaceEntry;
import com.cydavik.cc.bl.net.server.monitor.ports.PowerStripEntry;
import com.cydavik.cc.bl.net.server.monitor.ports.StatusCheckedInterfaceEntry;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.DominionPX;
import com.cydavik.cc.bl.objects.persistable.appliance.PowerStrip;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.RemoteProxyAppliance;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.AssociatedToPort;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.DRACKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.DRACPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.IPMIPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.InBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.IntegrityILO2KVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.IntegrityILO2PowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.OutOfBandInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PIQProxyPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerStripPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RILOKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RILOPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RSAKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.RSAPowerControlInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.VIWebInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.VMKVMInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.VMPowerInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.WebBrowserInterface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.dominionpx.pk.DominionPXOutletPortPK;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 * 
 * This factory creates monitoring-related objects.
 *
 */
public class InterfaceMonitoringInfoFactory {

    /**
     * Defaults in milliseconds, 600,000 for interfaces and 3,600,000 for appliances, used whenever
     * the object carries no usable interval of its own.
     */
    private static final long DEFAULT_CHECK_PERIOD = 600 * 1000; // 10 min
    private static final long DEFAULT_PS_CHECK_PERIOD = 60 * 60 * 1000; // 60 mins

    /**
     * Shared by every interface entry this factory creates; appliance entries never receive it.
     */
    private Notifier notifier;

    public InterfaceMonitoringInfoFactory(Notifier notifier) {
        this.notifier = notifier;
    }

    /**
     * The tests run in order and the first match decides the entry kind; an
     * UnknownInterfaceTypeException from createChecker passes out of this method.
     */
    public InterfaceEntry createInterfaceEntry(Interface intface) {
        // Port-bound interfaces get a plain entry with only the key set, no checker and no timing;
        // power-strip power control on a Dominion PX outlet port and VM KVM interfaces are
        // excluded here so they fall through to the checked entries below.
        if (intface instanceof AssociatedToPort
                && !(intface instanceof PowerStripPowerControlInterface 
                        && ((PowerStripPowerControlInterface) intface).getPortPK() instanceof DominionPXOutletPortPK) 
                        && !(intface instanceof VMKVMInterface)) {
            InterfaceEntry entry = new InterfaceEntry(notifier);
            entry.setInterfacePk((InterfacePK) intface.getPrimaryKey());
            return entry;
        }

        // Power-control interfaces get a timing strategy but no checker.
        if (intface instanceof PowerControlInterface) {
            return createPowerCheckedInterfaceEntry(intface);
        }

        return createMonitoredInterfaceEntry(intface);
    }

    /**
     * Only external power strips and Dominion PX appliances get a typed entry with a timing
     * strategy; every other appliance, a non-external power strip included, gets a bare
     * ApplianceEntry.
     */
    public ApplianceEntry createApplianceEntry(Appliance appliance) {
        if (appliance instanceof PowerStrip && ((PowerStrip) appliance).isExternal()) {
            PowerStripEntry entry = new PowerStripEntry((PowerStrip) appliance);
            entry.setTimingStrategy(createTimingStrategy(appliance));
            return entry;
        } else if (appliance instanceof DominionPX) {
            DominionPXEntry entry = new DominionPXEntry((DominionPX) appliance);
            entry.setTimingStrategy(createTimingStrategy(appliance));
            return entry;
        }
        return new ApplianceEntry();
    }

    private PowerCheckedInterfaceEntry createPowerCheckedInterfaceEntry(Interface intface) {
        PowerCheckedInterfaceEntry entry = new PowerCheckedInterfaceEntry(notifier);
        entry.setInterfacePk((InterfacePK) intface.getPrimaryKey());
        entry.setTimingStrategy(createTimingStrategy(intface));
        return entry;
    }

    /**
     * Used for interfaces that are neither port-bound nor power control; the entry gets its key, a
     * type-specific checker and a timing strategy, which is null for out-of-band interfaces other
     * than VM KVM.
     */
    private StatusCheckedInterfaceEntry createMonitoredInterfaceEntry(Interface intface) {
        StatusCheckedInterfaceEntry entry = new StatusCheckedInterfaceEntry(notifier);
        entry.setInterfacePk((InterfacePK) intface.getPrimaryKey());
        entry.setChecker(createChecker(intface));
        entry.setTimingStrategy(createTimingStrategy(intface));
        return entry;
    }

    /**
     * Starts from the one-hour default and replaces it with the appliance's heartbeat interval
     * when that is non-null; the value is used as is, without the multiplication by 1000 that some
     * interface intervals get.
     */
    private TimingStrategy createTimingStrategy(Appliance appliance) {
        long interval = DEFAULT_PS_CHECK_PERIOD;
        if (appliance instanceof RDMAppliance) {
            // override the default
			Long hbi = ((RDMAppliance) appliance).getHeartbeatInterval();
			if(hbi != null)
				interval = hbi;
        } else if (appliance instanceof DominionPX) {
			Long hbi = ((DominionPX) appliance).getHeartbeatInterval();
			if(hbi != null)
				interval = hbi;
        }
        // Passing true leaves the first check due immediately.
        return new PeriodicalCheckTimingStrategy(interval, true);
    }

    /**
     * The type tests below are separate ifs, not an else chain, so if an interface matched
     * several, the last matching test would set the interval.
     */
    public TimingStrategy createTimingStrategy(Interface intface) {
        // Out-of-band interfaces other than VM KVM get no timing strategy, so callers must handle
        // a null result.
        if (intface instanceof OutOfBandInterface && !(intface instanceof VMKVMInterface)) {
            return null;
        }

        long interval = DEFAULT_CHECK_PERIOD;
        // The IPMI interval is taken as is whenever non-null, zero included, while the checks
        // below accept only positive values and multiply them by 1000, so a check interval of 30
        // becomes 30,000.
        if (intface instanceof IPMIPowerControlInterface) {
            Long period = ((IPMIPowerControlInterface) intface).getChekInterval();
            if (period != null) {
                interval = period;
            }
        }
        if (intface instanceof VIWebInterface) {
            Integer period = ((VIWebInterface) intface).getCheckInterval();
            if (period != null && period > 0) {
                interval = period * 1000;
            }
        }
        if (intface instanceof VMKVMInterface) {
            Integer period = ((VMKVMInterface) intface).getCheckInterval();
            if (period != null && period > 0) {
                interval = period * 1000;
            }
        }
        if (intface instanceof VMPowerInterface) {
            Integer period = ((VMPowerInterface) intface).getCheckInterval();
            if (period != null && period > 0) {
                interval = period * 1000;
            }
        }
        // Looks up the proxy appliance through ApplianceManager and casts it to
        // RemoteProxyAppliance; any exception on the way, from the lookup or the cast, is caught
        // and ignored, and the interval keeps its earlier value.
        if (intface instanceof PIQProxyPowerControlInterface) {
            // use the check interval of the proxy appliance, if it has one
            ApplianceManager applianceManager = BeanHelper.getApplianceManager();
            try {
				Appliance app =  applianceManager.getAppliance(null,   ((PIQProxyPowerControlInterface) intface).getAppliancePK() );
				Integer period = ((RemoteProxyAppliance)app).getCheckInterval();
				if (period != null && period > 0) {
				    interval = period * 1000;
				}
			} catch (Exception e) {
			}
        }
        return new PeriodicalCheckTimingStrategy(interval, true);
    }

    /**
     * The tests run in order and the first match wins, so a type matching several tests gets the
     * checker of the earliest one; in-band interfaces get an ICMP ping, IPMI power control an RMCP
     * ping, VM KVM a VMChecker, PIQ proxy power a PIQChecker and the remaining listed types an
     * HttpChecker.
     */
    @SuppressWarnings("unchecked")
    public InterfaceChecker createChecker(Interface intface) throws UnknownInterfaceTypeException {
        if (intface instanceof VIWebInterface) {
            return new HttpChecker((VIWebInterface) intface);
        } else if (intface instanceof InBandInterface) {
            return new IcmpPingChecker((InBandInterface) intface);
        } else if (intface instanceof RILOKVMInterface) {
            return new HttpChecker(intface);
        } else if (intface instanceof RILOPowerControlInterface) {
            return new HttpChecker(intface);
        } else if (intface instanceof IntegrityILO2KVMInterface) {
            return new HttpChecker(intface);
        } else if (intface instanceof IntegrityILO2PowerControlInterface) {
            return new HttpChecker(intface);
        } else if (intface instanceof DRACKVMInterface) {
            return new HttpChecker(intface);
        } else if (intface instanceof DRACPowerControlInterface) {
            return new HttpChecker(intface);
        } else if (intface instanceof RSAKVMInterface) {
            return new HttpChecker(intface);
        } else if (intface instanceof RSAPowerControlInterface) {
            return new HttpChecker(intface);
        } else if (intface instanceof IPMIPowerControlInterface) {
            return new RmcpPingChecker((IPMIPowerControlInterface) intface);
        } else if (intface instanceof WebBrowserInterface) {
            return new HttpChecker((WebBrowserInterface) intface);
        } else if (intface instanceof VMKVMInterface) {
            return new VMChecker((VMKVMInterface) intface);
        } else if (intface instanceof PIQProxyPowerControlInterface) {
            return new PIQChecker((PIQProxyPowerControlInterface) intface);
        } else {
            // Any type not tested above ends here, which also makes createMonitoredInterfaceEntry
            // fail for it.
            throw new UnknownInterfaceTypeException(intface);
        }
    }
}
