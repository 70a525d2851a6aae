package com.cydavik.cc.ui.panes.setup.importdata;

import com.cydavik.cc.bl.objects.dto.DTOObject;
import com.cydavik.cc.bl.objects.dto.bulkimport.ErrorMessage;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.CatElement;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.DracKVMInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.DracPowerInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.IPMIInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.IloKVMInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.IloPowerInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.IntegrityILO2PowerInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.Node;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.OOBKVMInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.OOBSerialInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.PowerIQInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.PowerInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.RDPInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.RsaKVMInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.RsaPowerInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.SSHInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.TelnetInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.UCSKVMInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.VNCInterface;
import com.cydavik.cc.bl.objects.dto.bulkimport.nodes.WebInterface;
import com.cydavik.cc.bl.objects.persistable.serviceaccounts.ServiceAccountEntry;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.bulkimport.csv.CSVParser;
import com.cydavik.cc.ui.utils.bulkimport.csv.elements.ElementDefinitionRepository;
import com.cydavik.cc.ui.utils.validation.Validator;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Setup pane for bulk-importing nodes and their interfaces from a CSV file. The "coll..." fields
 * hold the records read from the file, grouped by type. The "collImported..." fields are reset at
 * the start of each validation run.
 */
public class ImportNodesPane extends ImportPane {

    private Collection<OOBKVMInterface> collKvmInterfaces = new ArrayList<>();
    private Collection<OOBSerialInterface> collSerialInterfaces = new ArrayList<>();
    private Collection<RDPInterface> collRdpInterfaces = new ArrayList<>();
    private Collection<SSHInterface> collSSHInterfaces = new ArrayList<>();
    private Collection<TelnetInterface> collTelnetInterfaces = new ArrayList<>();
    private Collection<VNCInterface> collVncInterfaces = new ArrayList<>();
    private Collection<WebInterface> collWebInterfaces = new ArrayList<>();
    private Collection<DracKVMInterface> collDracKVMInterfaces = new ArrayList<>();
    private Collection<DracPowerInterface> collDracPowerInterfaces = new ArrayList<>();
    private Collection<IloKVMInterface> collIloKVMInterfaces = new ArrayList<>();
    private Collection<IloPowerInterface> collIloPowerInterfaces = new ArrayList<>();
    private Collection<IntegrityILO2PowerInterface> collIntILO2PowerInterfaces = new ArrayList<>();
    private Collection<RsaKVMInterface> collRsaKVMInterfaces = new ArrayList<>();
    private Collection<RsaPowerInterface> collRsaPowerInterfaces = new ArrayList<>();
    private Collection<IPMIInterface> collIpmiInterfaces = new ArrayList<>();
    private Collection<PowerInterface> collPowerInterfaces = new ArrayList<>();
    private Collection<PowerIQInterface> collPowerIQInterfaces = new ArrayList<>();
    private Collection<UCSKVMInterface> collUCSKVMInterfaces = new ArrayList<>();
    private Collection<CatElement> collCatElement = new ArrayList<>();

    private Collection<Node> collImportedNodes = new ArrayList<>();

    private Collection<OOBKVMInterface> collImportedKvmInterfaces = new ArrayList<>();
    private Collection<OOBSerialInterface> collImportedSerialInterfaces = new ArrayList<>();
    private Collection<RDPInterface> collImportedRdpInterfaces = new ArrayList<>();
    private Collection<SSHInterface> collImportedSSHInterfaces = new ArrayList<>();
    private Collection<TelnetInterface> collImportedTelnetInterfaces = new ArrayList<>();
    private Collection<VNCInterface> collImportedVncInterfaces = new ArrayList<>();
    private Collection<WebInterface> collImportedWebInterfaces = new ArrayList<>();
    private Collection<DracKVMInterface> collImportedDracKVMInterfaces = new ArrayList<>();
    private Collection<DracPowerInterface> collImportedDracPowerInterfaces = new ArrayList<>();
    private Collection<IloKVMInterface> collImportedIloKVMInterfaces = new ArrayList<>();
    private Collection<IloPowerInterface> collImportedIloPowerInterfaces = new ArrayList<>();
    private Collection<IntegrityILO2PowerInterface> collImportedIntILO2PowerInterfaces = new ArrayList<>();
    private Collection<RsaKVMInterface> collImportedRsaKVMInterfaces = new ArrayList<>();
    private Collection<RsaPowerInterface> collImportedRsaPowerInterfaces = new ArrayList<>();
    private Collection<IPMIInterface> collImportedIpmiInterfaces = new ArrayList<>();
    private Collection<PowerInterface> collImportedPowerInterfaces = new ArrayList<>();
    private Collection<PowerIQInterface> collImportedPowerIQInterfaces = new ArrayList<>();
    private Collection<UCSKVMInterface> collImportedUCSKVMInterfaces = new ArrayList<>();
    private Collection<CatElement> collImportedCatElementInterfaces = new ArrayList<>();

    private Collection<ErrorMessage> collErrors = new ArrayList<>();
    private Collection<String> collExistNodes  = new ArrayList<>();

    // nodes read from the import file
    private Collection<Node> collNodes  = new ArrayList<>();

    // all interface records read from the import file
    private ArrayList<DTOObject> allInterfacesList  = new ArrayList<>();  

    /**
     * Background validation task. It parses the chosen CSV into typed records, applies defaults,
     * and collects per-line errors. It returns Boolean.TRUE when the run completes, or a message
     * string when loading or parsing fails.
     */
    private class ValidateNodesHeavyAction extends CCProgressAction implements Validator
    {
        @Override
        protected Object execute()
        {
            ElementDefinitionRepository repository = new ElementDefinitionRepository(ctx);
            try
            {
                final String setAll = System.getProperty("EnableAllImports");
                // The trimmed mapping is loaded only when the EnableAllImports property is set to
                // something other than "true". When the property is unset or "true", the full
                // nodes.xml mapping is used.
                if (setAll != null && !setAll.equalsIgnoreCase("true") ) {
                    repository.init(repository.getClass().getClassLoader().getResourceAsStream("com/cydavik/cc/bl/util/bulkimport/csv/nodes_trim.xml"));
                } else {
                    repository.init(repository.getClass().getClassLoader().getResourceAsStream("com/cydavik/cc/bl/util/bulkimport/csv/nodes.xml"));
                }
            }
            catch (Exception e)
            {
                return resource.getMessage("msg_csv_parser_error_loading_mapping",
                            new String[] {e.getMessage()});
            }
            
            // A mapping that loads but defines no elements would make every CSV row unparseable,
            // so the import is stopped here with an explicit message.
            if (repository.getElementDefintions().size() == 0)    {
                return resource.getMessage("msg_csv_parser_error_loading_mapping",
                        new String[] {resource.getString("msg_csv_parser_no_elements_in_repository")});
            }
                            
            // The parser uses comma-separated fields with double-quote quoting. It returns typed
            // DTO records plus a list of per-line errors.
            CSVParser parser = new CSVParser(ctx, ',','"', true, true);
            try
            {
                parser.init(repository, new File(tfFile.getText()));
                parser.parse();
                
                Collection<?> result = parser.getResult();

                // Every per-run collection is replaced, never cleared in place, so re-validating a
                // different file starts from nothing. A reader that still holds the old
                // collections keeps its old contents.
                collNodes = new ArrayList<>();

                collKvmInterfaces = new ArrayList<>();
                collSerialInterfaces = new ArrayList<>();
                collRdpInterfaces = new ArrayList<>();
                collSSHInterfaces = new ArrayList<>();
                collTelnetInterfaces = new ArrayList<>();
                collVncInterfaces = new ArrayList<>();
                collWebInterfaces = new ArrayList<>();
                collDracKVMInterfaces = new ArrayList<>();
                collDracPowerInterfaces = new ArrayList<>();
                collIloKVMInterfaces = new ArrayList<>();
                collIloPowerInterfaces = new ArrayList<>();
                collIntILO2PowerInterfaces = new ArrayList<>();
                collRsaKVMInterfaces = new ArrayList<>();
                collRsaPowerInterfaces = new ArrayList<>();
                collIpmiInterfaces = new ArrayList<>();
                collPowerInterfaces = new ArrayList<>();
                collPowerIQInterfaces = new ArrayList<>();
                collUCSKVMInterfaces = new ArrayList<>();
                collCatElement = new ArrayList<>();
                allInterfacesList = new ArrayList<>();

               
                // The parser's own error list becomes the running error list, and every check
                // below appends to it. Its entries are therefore the parser's errors followed by
                // this pass's errors.
                collErrors = parser.getErrors();                
                
                collExistNodes = new ArrayList<>();
                
                collImportedNodes = new ArrayList<>();
                
                collImportedKvmInterfaces = new ArrayList<>();
                collImportedSerialInterfaces = new ArrayList<>();
                collImportedRdpInterfaces = new ArrayList<>();
                collImportedSSHInterfaces = new ArrayList<>();
                collImportedTelnetInterfaces = new ArrayList<>();
                collImportedVncInterfaces = new ArrayList<>();
                collImportedWebInterfaces = new ArrayList<>();
                collImportedDracKVMInterfaces = new ArrayList<>();
                collImportedDracPowerInterfaces = new ArrayList<>();
                collImportedIloKVMInterfaces = new ArrayList<>();
                collImportedIloPowerInterfaces = new ArrayList<>();
                collImportedIntILO2PowerInterfaces = new ArrayList<>();
                collImportedRsaKVMInterfaces = new ArrayList<>();
                collImportedRsaPowerInterfaces = new ArrayList<>();
                collImportedIpmiInterfaces = new ArrayList<>();
                collImportedPowerInterfaces = new ArrayList<>();
                collImportedPowerIQInterfaces = new ArrayList<>();
                collImportedUCSKVMInterfaces = new ArrayList<>();
                collImportedCatElementInterfaces = new ArrayList<>();

                // Service account names are captured once per validation run. Only the RDP and UCS
                // KVM checks compare against this list.
                List<ServiceAccountEntry> lstServiceAccountNames = ctx.getServiceAccountsCache().getNewInstanceLstAll();
                ArrayList<String> serviceAccountNames = new ArrayList<>(lstServiceAccountNames.size());
                for (Iterator serviceIterator = lstServiceAccountNames.iterator(); serviceIterator.hasNext(); )
                {
                    serviceAccountNames.add(((ServiceAccountEntry) serviceIterator.next()).getServiceAccountName());
                }

                // A null result means the parse itself failed. An empty result means the file
                // parsed but no row matched any element definition.
                if(result == null)    {
                    return resource.getString("msg_bulk_import_error_parsing");
                }
                
                if(result.size() == 0)    {
                    return resource.getString("msg_csv_parser_error_no_valid_elements");
                }                
                
                // ctr is set here but never read in the rest of this method.
                int ctr = 0;
                // Each parsed record is sorted into its type-specific collection. Interface
                // records also go into allInterfacesList, which is used later to confirm that each
                // added node has at least one interface. CatElement records are kept only in their
                // own collection because they are not interfaces.
                for(Iterator it = result.iterator(); it.hasNext();)    {
                    DTOObject record = (DTOObject) it.next();
                    
                    // The instanceof chain is checked in order and the first match wins. If one of
                    // these DTO types extends another, its branch must stay above the parent's
                    // branch.
                    if (record instanceof Node) {
                        collNodes.add((Node)record);
                    }else if (record instanceof OOBKVMInterface) {
                        collKvmInterfaces.add((OOBKVMInterface) record);
                        allInterfacesList.add((OOBKVMInterface) record);
                    } else if (record instanceof OOBSerialInterface) {
                        collSerialInterfaces.add((OOBSerialInterface) record);
                        allInterfacesList.add((OOBSerialInterface) record);
                    } else if (record instanceof RDPInterface) {
                        collRdpInterfaces.add((RDPInterface) record);
                        allInterfacesList.add((RDPInterface) record);
                    } else if (record instanceof SSHInterface) {
                        collSSHInterfaces.add((SSHInterface) record);
                        allInterfacesList.add((SSHInterface) record);
                    } else if (record instanceof TelnetInterface) {
                        collTelnetInterfaces.add((TelnetInterface) record);
                        allInterfacesList.add((TelnetInterface) record);
                    } else if (record instanceof VNCInterface) {
                        collVncInterfaces.add((VNCInterface) record);
                        allInterfacesList.add((VNCInterface) record);
                    } else if (record instanceof WebInterface) {
                        collWebInterfaces.add((WebInterface) record);
                        allInterfacesList.add((WebInterface) record);
                    } else if (record instanceof DracKVMInterface) {
                        // For DELETE rows, the named interface must already exist on the node in
                        // the nodes cache. Otherwise the row is dropped with an error and never
                        // reaches the later pairing and field checks. ADD and UPDATE rows are
                        // always kept at this stage.
                        DracKVMInterface drac = (DracKVMInterface)record;
                        boolean bAdd = true;
                        // getCommand() is dereferenced directly here, so a row without a command
                        // fails with an exception that ends the whole validation run.
                        if(drac.getCommand().equals("DELETE"))    {
                            ArrayList<String> alInterfaceNames = (ArrayList<String>) ctx.getNodesCache().getAllInterfaceNamesForNode(drac.getNodeName());
                            if(!alInterfaceNames.contains(drac.getInterfaceName()))    {
                                bAdd = false;
                            }
                        }
                        if(bAdd)    {
                            collDracKVMInterfaces.add((DracKVMInterface) record);
                            allInterfacesList.add((DracKVMInterface) record);
                        }
                        else    {
                            collErrors.add(new ErrorMessage(drac.getLineNumber(),
                                    resource.getMessage("msg_bulk_interface_import_invalid_interface",
                                    new Object[]    {drac.getInterfaceName()}), 1));
                        }
                    } else if (record instanceof DracPowerInterface) {
                        // Same DELETE existence check as for the Drac KVM rows, applied to Drac
                        // power rows.
                        DracPowerInterface drac = (DracPowerInterface)record;
                        boolean bAdd = true;
                        if(drac.getCommand().equals("DELETE"))    {
                            ArrayList<String> alInterfaceNames = (ArrayList<String>) ctx.getNodesCache().getAllInterfaceNamesForNode(drac.getNodeName());
                            if(!alInterfaceNames.contains(drac.getInterfaceName()))    {
                                bAdd = false;
                            }
                        }
                        if(bAdd)    {
                            collDracPowerInterfaces.add((DracPowerInterface) record);
                            allInterfacesList.add((DracPowerInterface) record);
                        }
                        else    {
                            collErrors.add(new ErrorMessage(drac.getLineNumber(),
                                    resource.getMessage("msg_bulk_interface_import_invalid_interface",
                                    new Object[]    {drac.getInterfaceName()}), 1));
                        }
                    } else if (record instanceof IloKVMInterface) {
                         // Same DELETE existence check, applied to iLO KVM rows.
                         IloKVMInterface ilo = (IloKVMInterface)record;
                        boolean bAdd = true;
                        if(ilo.getCommand().equals("DELETE"))    {
                            ArrayList<String> alInterfaceNames = (ArrayList<String>) ctx.getNodesCache().getAllInterfaceNamesForNode(ilo.getNodeName());
                            if(!alInterfaceNames.contains(ilo.getInterfaceName()))    {
                                bAdd = false;
                            }
                        }
                        if(bAdd)    {
                            collIloKVMInterfaces.add((IloKVMInterface) record);
                            allInterfacesList.add((IloKVMInterface) record);
                        }
                        else    {
                            collErrors.add(new ErrorMessage(ilo.getLineNumber(),
                                    resource.getMessage("msg_bulk_interface_import_invalid_interface",
                                    new Object[]    {ilo.getInterfaceName()}), 1));
                        }
                    } else if (record instanceof IloPowerInterface) {
                        // Same DELETE existence check, applied to iLO power rows.
                        IloPowerInterface ilo = (IloPowerInterface)record;
                        boolean bAdd = true;
                        if(ilo.getCommand().equals("DELETE"))    {
                            ArrayList<String> alInterfaceNames = (ArrayList<String>) ctx.getNodesCache().getAllInterfaceNamesForNode(ilo.getNodeName());
                            if(!alInterfaceNames.contains(ilo.getInterfaceName()))    {
                                bAdd = false;
                            }
                        }
                        if(bAdd)    {
                            collIloPowerInterfaces.add((IloPowerInterface) record);
                            allInterfacesList.add((IloPowerInterface) record);
                        }
                        else    {
                            collErrors.add(new ErrorMessage(ilo.getLineNumber(),
                                    resource.getMessage("msg_bulk_interface_import_invalid_interface",
                                    new Object[]    {ilo.getInterfaceName()}), 1));
                        }
                    } else if (record instanceof IntegrityILO2PowerInterface) {
                        // Integrity iLO2 power rows skip the DELETE existence check and are always
                        // kept.
                        collIntILO2PowerInterfaces.add((IntegrityILO2PowerInterface) record);
                        allInterfacesList.add((IntegrityILO2PowerInterface) record);
                    } else if (record instanceof RsaKVMInterface) {
                        // Same DELETE existence check, applied to RSA KVM rows.
                        RsaKVMInterface rsa = (RsaKVMInterface)record;
                        boolean bAdd = true;
                        if(rsa.getCommand().equals("DELETE"))    {
                            ArrayList<String> alInterfaceNames = (ArrayList<String>) ctx.getNodesCache().getAllInterfaceNamesForNode(rsa.getNodeName());
                            if(!alInterfaceNames.contains(rsa.getInterfaceName()))    {
                                bAdd = false;
                            }
                        }
                        if(bAdd)    {
                            collRsaKVMInterfaces.add((RsaKVMInterface) record);
                            allInterfacesList.add((RsaKVMInterface) record);
                        }
                        else    {
                            collErrors.add(new ErrorMessage(rsa.getLineNumber(),
                                    resource.getMessage("msg_bulk_interface_import_invalid_interface",
                                    new Object[]    {rsa.getInterfaceName()}), 1));
                        }
                    } else if (record instanceof RsaPowerInterface) {
                        // Same DELETE existence check, applied to RSA power rows.
                        RsaPowerInterface rsa = (RsaPowerInterface)record;
                        boolean bAdd = true;
                        if(rsa.getCommand().equals("DELETE"))    {
                            ArrayList<String> alInterfaceNames = (ArrayList<String>) ctx.getNodesCache().getAllInterfaceNamesForNode(rsa.getNodeName());
                            if(!alInterfaceNames.contains(rsa.getInterfaceName()))    {
                                bAdd = false;
                            }
                        }
                        if(bAdd)    {
                            collRsaPowerInterfaces.add((RsaPowerInterface) record);
                            allInterfacesList.add((RsaPowerInterface) record);
                        }
                        else    {
                            collErrors.add(new ErrorMessage(rsa.getLineNumber(),
                                    resource.getMessage("msg_bulk_interface_import_invalid_interface",
                                    new Object[]    {rsa.getInterfaceName()}), 1));
                        }
                    } else if (record instanceof IPMIInterface) {
                        // IPMI, managed power, PowerIQ and UCS KVM rows are not checked against
                        // the cache for DELETE at this stage.
                        collIpmiInterfaces.add((IPMIInterface) record);
                        allInterfacesList.add((IPMIInterface) record);
                    } else if (record instanceof PowerInterface) {
                        collPowerInterfaces.add((PowerInterface) record);
                        allInterfacesList.add((PowerInterface) record);
                    } else if (record instanceof PowerIQInterface) {
                        collPowerIQInterfaces.add((PowerIQInterface) record);
                        allInterfacesList.add((PowerIQInterface) record);
                    } else if (record instanceof UCSKVMInterface) {
                        collUCSKVMInterfaces.add((UCSKVMInterface) record);
                        allInterfacesList.add((UCSKVMInterface) record);
                    } else if (record instanceof CatElement) {
                        collCatElement.add((CatElement) record);
                    }
                }

                // Nodes that fail the lookup are collected first and removed after the loop.
                // Removing a node from collNodes while the for-each runs would throw
                // ConcurrentModificationException.
                ArrayList<Node> arNodesToRemove = new ArrayList<>();

                for(Node node:collNodes) {
                    // getNodeName() is trimmed before the emptiness test, so a null node name
                    // throws rather than producing an error entry.
                    if (ValidationUtils.checkEmptyString(node.getNodeName().trim()))    {
                            collErrors.add(new ErrorMessage(node.getLineNumber(),
                                    resource.getString("hdr_node_name_miss"), 1));
                    }else if(!ValidationUtils.checkEmptyString(node.getNodeName())
                            && ValidationUtils.isLengthBiggerThan(node.getNodeName().trim(), 64)) {
                            collErrors.add(new ErrorMessage(node.getLineNumber(),
                                    resource.getString("hdr_node_name_long"), 1));
                    } else if(!ValidationUtils.checkEmptyString(node.getNodeDescription())
                            && ValidationUtils.isLengthBiggerThan(node.getNodeDescription().trim(), 160)) {
                            collErrors.add(new ErrorMessage(node.getLineNumber(),
                                    resource.getString("hdr_node_description_long"), 1));
                    } else {
						// Any command other than ADD, such as UPDATE or DELETE, needs the node to
						// already exist in the nodes cache. Only nodes that fail this check are
						// removed from collNodes. Nodes with name or description errors stay in
						// the list.
						if (!"ADD".equals(node.getCommand()) && !ctx.getNodesCache().isValidNodeName(node.getNodeName())) {
						    collErrors.add(new ErrorMessage(node.getLineNumber(),
								    resource.getMessage("msg_node_not_found", new Object[]    {node.getNodeName()}), 1));
                            arNodesToRemove.add(node);
                        }
                    }
                }

                for(Node n:arNodesToRemove) {
                    collNodes.remove(n);
                }

                // every added node needs at least one interface in the file
                for(Iterator nodesIterator  = collNodes.iterator(); nodesIterator.hasNext(); ) {
                    Node node = (Node)nodesIterator.next();

                    if (!"ADD".equals(node.getCommand())) {
                        // The scan stops at the first node whose command is not ADD, so any nodes
                        // listed after it are not checked for a matching interface.
                        break;
                    }

                    // Scans every interface record of a known type and sets the flag on the first
                    // one whose node name matches exactly. The comparison is case-sensitive and
                    // untrimmed.
                    Boolean interfaceFound = false;
                    for(Iterator ifaceIterator = allInterfacesList.iterator(); ifaceIterator.hasNext(); ) {
                        DTOObject record = (DTOObject)ifaceIterator.next();

                        if (record instanceof OOBKVMInterface) {
                            OOBKVMInterface kvmIface = (OOBKVMInterface)record;
                            if (node.getNodeName().equals(kvmIface.getNodeName())) interfaceFound = true;
                            else continue;
                        } else if (record instanceof OOBSerialInterface) {
                            OOBSerialInterface serialIface = (OOBSerialInterface)record;
                            if (node.getNodeName().equals(serialIface.getNodeName())) interfaceFound = true;
                            else continue;
                        } else if (record instanceof RDPInterface) {
                            RDPInterface rdpIface = (RDPInterface)record;
                            if (node.getNodeName().equals(rdpIface.getNodeName())) interfaceFound = true;
                            else continue;
                        } else if (record instanceof SSHInterface) {
                            SSHInterface sshIface = (SSHInterface)record;
                            if (node.getNodeName().equals(sshIface.getNodeName())) interfaceFound = true;
                            else continue;
                        } else if (record instanceof TelnetInterface) {
                            TelnetInterface telIface = (TelnetInterface)record;
                            if (node.getNodeName().equals(telIface.getNodeName())) interfaceFound = true;
                            else continue;
                        } else if (record instanceof VNCInterface) {
                            VNCInterface vncIface = (VNCInterface)record;
                            if (node.getNodeName().equals(vncIface.getNodeName())) interfaceFound = true;
                            else continue;
                        } else if (record instanceof WebInterface) {
                            WebInterface wIface = (WebInterface)record;
                            if (node.getNodeName().equals(wIface.getNodeName())) interfaceFound = true;
                            else continue;
                        } else if (record instanceof DracKVMInterface) {
                            DracKVMInterface dracKvmIface = (DracKVMInterface)record;
                            if (node.getNodeName().equals(dracKvmIface.getNodeName())) interfaceFound = true;
                            else continue;
                        } else if (record instanceof DracPowerInterface) {
                            DracPowerInterface dracPowerIface = (DracPowerInterface)record;
                            if (node.getNodeName().equals(dracPowerIface.getNodeName())) interfaceFound = true;
                            else continue;
                        } else if (record instanceof IloKVMInterface) {
                            IloKVMInterface iloKvmIface = (IloKVMInterface)record;
                            if (node.getNodeName().equals(iloKvmIface.getNodeName())) interfaceFound = true;
                            else continue;
                        } else if (record instanceof IloPowerInterface) {
                            IloPowerInterface iloPowerIface = (IloPowerInterface)record;
                            if (node.getNodeName().equals(iloPowerIface.getNodeName())) interfaceFound = true;
                            else continue;
                        } else if (record instanceof IntegrityILO2PowerInterface) {
                            IntegrityILO2PowerInterface ilo2PowerIface = (IntegrityILO2PowerInterface)record;
                            if (node.getNodeName().equals(ilo2PowerIface.getNodeName())) interfaceFound = true;
                            else continue;
                        } else if (record instanceof RsaKVMInterface) {
                            RsaKVMInterface rsaKvmIface = (RsaKVMInterface)record;
                            if (node.getNodeName().equals(rsaKvmIface.getNodeName())) interfaceFound = true;
                            else continue;
                        } else if (record instanceof RsaPowerInterface) {
                            RsaPowerInterface rsaPowerIface = (RsaPowerInterface)record;
                            if (node.getNodeName().equals(rsaPowerIface.getNodeName())) interfaceFound = true;
                            else continue;
                        } else if (record instanceof IPMIInterface) {
                            IPMIInterface ipmiIface = (IPMIInterface)record;
                            if (node.getNodeName().equals(ipmiIface.getNodeName())) interfaceFound = true;
                            else continue;
                        } else if (record instanceof PowerInterface) {
                            PowerInterface powerIface = (PowerInterface)record;
                            if (node.getNodeName().equals(powerIface.getNodeName())) interfaceFound = true;
                            else continue;
                        } else if (record instanceof PowerIQInterface) {
                            PowerIQInterface powerIQIface = (PowerIQInterface)record;
                            if (node.getNodeName().equals(powerIQIface.getNodeName())) interfaceFound = true;
                            else continue;
                        } else if (record instanceof UCSKVMInterface) {
                            UCSKVMInterface ucsIface = (UCSKVMInterface)record;
                            if (node.getNodeName().equals(ucsIface.getNodeName())) interfaceFound = true;
                            else continue;
                        } else continue; 

                        break;
                    }

                    // An added node with no interface row is removed through the iterator, which
                    // is the only way to remove from collNodes safely during this loop.
                    if (!interfaceFound) {
                        collErrors.add(new ErrorMessage(node.getLineNumber(),
                                        resource.getMessage("msg_bulk_nodes_import_node_miss",
                                                new Object[]    {node.getNodeName()}), 1));
                        nodesIterator.remove();
                    }
                }
                
                    
                // validate RDP Interfaces
                for(RDPInterface rdpInterface:collRdpInterfaces)    {
                    if(ValidationUtils.checkEmptyString(rdpInterface.getNodeName().trim()))    {
                            collErrors.add(new ErrorMessage(rdpInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_miss"), 1));
                    }
                    else if(ValidationUtils.isLengthBiggerThan(rdpInterface.getNodeName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(rdpInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_long"), 1));
                    }
                    else {
                        if(ValidationUtils.checkEmptyString(rdpInterface.getInterfaceName()))    {
                            collErrors.add(new ErrorMessage(rdpInterface.getLineNumber(),
                                    resource.getString("hdr_interface_pane_name_miss"), 1));
                        }
                        else if(ValidationUtils.isLengthBiggerThan(rdpInterface.getInterfaceName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(rdpInterface.getLineNumber(),
                                    resource.getString("hdr_interface_pane_name_long"), 1));
                        }
                        else {
                            // DELETE rows need only a node name and an interface name. Every other
                            // command must also supply a valid host address.
                            if (!"DELETE".equals(rdpInterface.getCommand())) {
                                if(ValidationUtils.checkEmptyString(rdpInterface.getIpAddress()))    {
                                    collErrors.add(new ErrorMessage(rdpInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_host_address_miss"), 1));
                                    continue;
                                }
                                else if(!ValidationUtils.validateAddress(rdpInterface.getIpAddress(),
                                            ctx.getAccess().getLoginSession().getDnsEnabled()))    {
                                    collErrors.add(new ErrorMessage(rdpInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_host_address_wrong"), 1));
                                    continue;
                                }
                                else if("ADD".equals(rdpInterface.getCommand()))    {
                                    if(!ValidationUtils.checkEmptyString(rdpInterface.getTCPPort()))    {
                                        // The message argument passed here is the number 32, not a
                                        // port range.
                                        if(!validateTcpPort(rdpInterface.getTCPPort()))    {
                                            collErrors.add(new ErrorMessage(rdpInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_tcpport_invalid",
                                                        new String[]   {String.valueOf(32)}), 1));
                                            continue;
                                        }
                                    }
                                    else   {
                                        // A blank port on an ADD row is filled with 3389 before
                                        // anything else uses it. The record is changed in place.
                                        rdpInterface.setTCPPort(Integer.toString(3389));
                                    }

                                    // Username and password are each limited to 64 characters
                                    // after trimming. Only the first failing field is reported,
                                    // because each failure moves on to the next row.
                                    if(!ValidationUtils.checkEmptyString(rdpInterface.getUsername())
                                            && ValidationUtils.isLengthBiggerThan(rdpInterface.getUsername().trim(), 64))   {
                                        collErrors.add(new ErrorMessage(rdpInterface.getLineNumber(),
                                            resource.getMessage("msg_bulk_interface_import_interface_username_long",
                                                    new String[]   {String.valueOf(64)}), 1));
                                        continue;
                                    }
                                    else if(!ValidationUtils.checkEmptyString(rdpInterface.getPassword())
                                            && ValidationUtils.isLengthBiggerThan(rdpInterface.getPassword().trim(), 64))   {
                                        collErrors.add(new ErrorMessage(rdpInterface.getLineNumber(),
                                            resource.getMessage("msg_bulk_interface_import_interface_password_long",
                                                    new String[]   {String.valueOf(64)}), 1));
                                        continue;
                                    }
                                    else   {
                                        // A blank remote user becomes "remote", except for the
                                        // multiplatform RDP type, where it is normalised to an
                                        // empty string.
                                        if(ValidationUtils.checkEmptyString(rdpInterface.getRemoteUser()))   {
                                            // if RDP type is multiplatform, remote user will be blank
                                            if(!"multiplatform".equalsIgnoreCase(rdpInterface.getRdpType()))   {
                                                rdpInterface.setRemoteUser("remote");
                                            }
                                            else   {
                                                rdpInterface.setRemoteUser("");
                                            }
                                        }
                                        
                                        // A named service account must be in the snapshot taken
                                        // above. The existence check runs before the 84-character
                                        // length check, so an unknown long name reports "not
                                        // exist".
                                        if(!ValidationUtils.checkEmptyString(rdpInterface.getServiceAccountName()))   {
                                            if(!serviceAccountNames.contains(rdpInterface.getServiceAccountName()))   {
                                                collErrors.add(new ErrorMessage(rdpInterface.getLineNumber(),
                                                                    resource.getMessage("msg_bulk_interface_import_service_account_not_exist",
                                                                            new String[]    {rdpInterface.getServiceAccountName()}), 1));
                                                continue;
                                            }
                                            else if(ValidationUtils.isLengthBiggerThan(rdpInterface.getServiceAccountName().trim(),
                                                    84))  {
                                                collErrors.add(new ErrorMessage(rdpInterface.getLineNumber(),
                                                                    resource.getMessage("msg_bulk_interface_import_interface_password_long",
                                                                            new String[] {"84"}), 1));
                                                continue;
                                            }
                                        }

                                        // A blank keyboard type on an ADD row becomes "US".
                                        if(ValidationUtils.checkEmptyString(rdpInterface.getKeyboardType()))    {
                                            // set the keyboard type to US keyboard
                                            rdpInterface.setKeyboardType("US");
                                        }
                                    }
                                    
                                    if(!ValidationUtils.checkEmptyString(rdpInterface.getDescription())
                                            && ValidationUtils.isLengthBiggerThan(rdpInterface.getDescription(), 160))    {
                                        collErrors.add(new ErrorMessage(rdpInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_description_long"), 1));
                                        continue;
                                    }
                                    else {
                                        // Adding an interface is refused when the node already has
                                        // a secondary interface. That test is done by
                                        // doesSecondaryInterfaceExist on the trimmed node name.
                                        if(doesSecondaryInterfaceExist(rdpInterface.getNodeName().trim()))    {
                                            collErrors.add(new ErrorMessage(rdpInterface.getLineNumber(),
                                                    resource.getString("msg_bulk_nodes_import_add_interface_to_secondary_port"), 1));
                                            continue;
                                        }
                                    }
                                }
                            }
                            // Rows that reach this point have passed every check for their
                            // command. isExistNode receives the untrimmed node name.
                            isExistNode(rdpInterface.getNodeName(), rdpInterface);
                        }
                    }
                }
                
                // validate VNCInterface
                for(VNCInterface vncInterface:collVncInterfaces)    {
                    if(ValidationUtils.checkEmptyString(vncInterface.getNodeName().trim()))    {
                            collErrors.add(new ErrorMessage(vncInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_miss"), 1));
                    }
                    else if(ValidationUtils.isLengthBiggerThan(vncInterface.getNodeName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(vncInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_long"), 1));
                    }
                    else {
                        if(ValidationUtils.checkEmptyString(vncInterface.getInterfaceName()))    {
                            collErrors.add(new ErrorMessage(vncInterface.getLineNumber(),
                                    resource.getString("hdr_interface_pane_name_miss"), 1));
                        }
                        else if(ValidationUtils.isLengthBiggerThan(vncInterface.getInterfaceName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(vncInterface.getLineNumber(),
                                    resource.getString("hdr_interface_pane_name_long"), 1));
                        }
                        else {
                            if (!"DELETE".equals(vncInterface.getCommand())) {
                                if(ValidationUtils.checkEmptyString(vncInterface.getIpAddress()))    {
                                    collErrors.add(new ErrorMessage(vncInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_host_address_miss"), 1));
                                    continue;
                                }
                                else if(!ValidationUtils.validateAddress(vncInterface.getIpAddress(),
                                            ctx.getAccess().getLoginSession().getDnsEnabled()))    {
                                    collErrors.add(new ErrorMessage(vncInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_host_address_wrong"), 1));
                                    continue;
                                }
                                else if("ADD".equals(vncInterface.getCommand()))    {
                                    if(!ValidationUtils.checkEmptyString(vncInterface.getTCPPort()))    {
                                        if(!validateTcpPort(vncInterface.getTCPPort()))    {
                                            collErrors.add(new ErrorMessage(vncInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_tcpport_invalid",
                                                        new String[]   {String.valueOf(32)}), 1));
                                            continue;
                                        }
                                    }
                                    else   {
                                        // A blank VNC port on an ADD row defaults to 5900.
                                        vncInterface.setTCPPort(Integer.toString(5900));
                                    }
                                    
                                    if(!ValidationUtils.checkEmptyString(vncInterface.getPassword())
                                            && ValidationUtils.isLengthBiggerThan(vncInterface.getPassword().trim(), 64))   {
                                        collErrors.add(new ErrorMessage(vncInterface.getLineNumber(),
                                                            resource.getMessage("msg_bulk_interface_import_interface_password_long",
                                                                    new String[] {String.valueOf(64)}), 1));
                                        continue;
                                    }
                                    else if(!ValidationUtils.checkEmptyString(vncInterface.getServiceAccountName())
                                            && ValidationUtils.isLengthBiggerThan(vncInterface.getServiceAccountName().trim(),
                                                    84))  {
                                        collErrors.add(new ErrorMessage(vncInterface.getLineNumber(),
                                                            resource.getMessage("msg_bulk_interface_import_interface_password_long",
                                                                    new String[] {"84"}), 1));
                                        continue;
                                    } 
                                    else if(!ValidationUtils.checkEmptyString(vncInterface.getDescription())
                                                && ValidationUtils.isLengthBiggerThan(vncInterface.getDescription(), 160))    {
                                        collErrors.add(new ErrorMessage(vncInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_description_long"), 1));
                                        continue;
                                    }
                                    else {
                                        if(doesSecondaryInterfaceExist(vncInterface.getNodeName().trim()))    {
                                            collErrors.add(new ErrorMessage(vncInterface.getLineNumber(),
                                                    resource.getString("msg_bulk_nodes_import_add_interface_to_secondary_port"), 1));
                                            continue;
                                        }
                                    }
                                }
                            }
                            isExistNode(vncInterface.getNodeName(), vncInterface);
                        }
                    }    
                }
               
                // validate that all RsaKVMInterfaces have RsaPowerInterfaces with the same node name
                for (Iterator<RsaKVMInterface> rsaKvmNodeIterator = collRsaKVMInterfaces.iterator(); rsaKvmNodeIterator.hasNext(); ) {
                    boolean equivalentFound = false;
                    RsaKVMInterface rsaKvmIface = (RsaKVMInterface)rsaKvmNodeIterator.next();
                    // UPDATE rows are exempt from pairing. ADD and DELETE RSA KVM rows need an RSA
                    // power row for the same node somewhere in this file, whatever that row's
                    // command is.
                    if ("UPDATE".equals(rsaKvmIface.getCommand())) continue;

                    for (Iterator<RsaPowerInterface> rsaPowerNodeIterator = collRsaPowerInterfaces.iterator(); rsaPowerNodeIterator.hasNext(); ) {
                        RsaPowerInterface rsaPowerIface = (RsaPowerInterface)rsaPowerNodeIterator.next();

                        if (rsaKvmIface.getNodeName().equals(rsaPowerIface.getNodeName())) {
                            equivalentFound = true;
                            break;
                        }
                    }

                    if (!equivalentFound) {
                        collErrors.add(new ErrorMessage(rsaKvmIface.getLineNumber(),
                                        resource.getString("msg_bulk_nodes_import_power_iface_miss"), 1));
                        // The KVM pass runs first and removes unpaired KVM rows. The power pass
                        // then pairs only against the KVM rows that survived it, so running the
                        // two passes in the other order would give different results.
                        rsaKvmNodeIterator.remove();
                    }
                }

                // validate that all RsaPowerInterfaces have RsaKVMInterfaces with the same node name
                for (Iterator<RsaPowerInterface> rsaPowerNodeIterator = collRsaPowerInterfaces.iterator(); rsaPowerNodeIterator.hasNext(); ) {
                    boolean equivalentFound = false;
                    RsaPowerInterface rsaPowerIface = (RsaPowerInterface)rsaPowerNodeIterator.next();
                    // This is the mirror check. An RSA power row whose KVM partner was removed
                    // above is removed here too.
                    if ("UPDATE".equals(rsaPowerIface.getCommand())) continue;
                    
                    for (Iterator<RsaKVMInterface> rsaKvmIterator = collRsaKVMInterfaces.iterator(); rsaKvmIterator.hasNext(); ) {
                        RsaKVMInterface rsaKvmIface = (RsaKVMInterface)rsaKvmIterator.next();

                        if (rsaKvmIface.getNodeName().equals(rsaPowerIface.getNodeName())) {
                            equivalentFound = true;
                            break;
                        }
                    }
                    if (!equivalentFound) {
                        collErrors.add(new ErrorMessage(rsaPowerIface.getLineNumber(),
                                        resource.getString("msg_bulk_nodes_import_kvm_iface_miss"), 1));
                        rsaPowerNodeIterator.remove();
                    }
                }
                                
                // validate that all IloKVMInterfaces have IloPowerInterfaces with the same node name
                for (Iterator<IloKVMInterface> iloKvmNodeIterator = collIloKVMInterfaces.iterator(); iloKvmNodeIterator.hasNext(); ) {
                    boolean equivalentFound = false;
                    IloKVMInterface iloKvmIface = (IloKVMInterface)iloKvmNodeIterator.next();
                    // The iLO KVM and iLO power rows follow the same two-pass pairing rule as the
                    // RSA rows.
                    if ("UPDATE".equals(iloKvmIface.getCommand())) continue;

                    for (Iterator<IloPowerInterface> iloPowerNodeIterator = collIloPowerInterfaces.iterator(); iloPowerNodeIterator.hasNext(); ) {
                        IloPowerInterface iloPowerIface = (IloPowerInterface)iloPowerNodeIterator.next();

                        if (iloKvmIface.getNodeName().equals(iloPowerIface.getNodeName())) {
                            equivalentFound = true;
                            break;
                        }
                    }

                    if (!equivalentFound) {
                        collErrors.add(new ErrorMessage(iloKvmIface.getLineNumber(),
                                        resource.getString("msg_bulk_nodes_import_power_iface_miss"), 1));
                        iloKvmNodeIterator.remove();
                    }
                }

                // validate that all IloPowerInterfaces have IloKVMInterfaces with the same node name
                for (Iterator<IloPowerInterface> iloPowerNodeIterator = collIloPowerInterfaces.iterator(); iloPowerNodeIterator.hasNext(); ) {
                    boolean equivalentFound = false;
                    IloPowerInterface iloPowerIface = (IloPowerInterface)iloPowerNodeIterator.next();
                    if ("UPDATE".equals(iloPowerIface.getCommand())) continue;

                    for (Iterator<IloKVMInterface> iloKvmIterator = collIloKVMInterfaces.iterator(); iloKvmIterator.hasNext(); ) {
                        IloKVMInterface iloKvmIface = (IloKVMInterface)iloKvmIterator.next();

                        if (iloKvmIface.getNodeName().equals(iloPowerIface.getNodeName())) {
                            equivalentFound = true;
                            break;
                        }
                    }
                    if (!equivalentFound) {
                        collErrors.add(new ErrorMessage(iloPowerIface.getLineNumber(),
                                        resource.getString("msg_bulk_nodes_import_kvm_iface_miss"), 1));
                        iloPowerNodeIterator.remove();
                    }
                }
                
                // validate that all DracKVMInterfaces have DracPowerInterfaces with the same node name
                for (Iterator<DracKVMInterface> dracKvmNodeIterator = collDracKVMInterfaces.iterator(); dracKvmNodeIterator.hasNext(); ) {
                    boolean equivalentFound = false;
                    DracKVMInterface dracKvmIface = (DracKVMInterface)dracKvmNodeIterator.next();
                    // The Drac KVM and Drac power rows follow the same two-pass pairing rule.
                    if ("UPDATE".equals(dracKvmIface.getCommand())) continue;

                    for (Iterator<DracPowerInterface> dracPowerNodeIterator = collDracPowerInterfaces.iterator(); dracPowerNodeIterator.hasNext(); ) {
                        DracPowerInterface dracPowerIface = (DracPowerInterface)dracPowerNodeIterator.next();

                        if (dracKvmIface.getNodeName().equals(dracPowerIface.getNodeName())) {
                            equivalentFound = true;
                            break;
                        }
                    }

                    if (!equivalentFound) {
                        collErrors.add(new ErrorMessage(dracKvmIface.getLineNumber(),
                                        resource.getString("msg_bulk_nodes_import_power_iface_miss"), 1));
                        dracKvmNodeIterator.remove();
                    }
                }
                

                // validate that all DracPowerInterfaces have DracKvmInterfaces with the same node name
                for (Iterator<DracPowerInterface> dracPowerNodeIterator = collDracPowerInterfaces.iterator(); dracPowerNodeIterator.hasNext(); ) {
                    boolean equivalentFound = false;
                    DracPowerInterface dracPowerIface = (DracPowerInterface)dracPowerNodeIterator.next();
                    if ("UPDATE".equals(dracPowerIface.getCommand())) continue;

                    for (Iterator<DracKVMInterface> dracKvmIterator = collDracKVMInterfaces.iterator(); dracKvmIterator.hasNext(); ) {
                        DracKVMInterface dracKvmIface = (DracKVMInterface)dracKvmIterator.next();

                        if (dracKvmIface.getNodeName().equals(dracPowerIface.getNodeName())) {
                            equivalentFound = true;
                            break;
                        }
                    }

                    if (!equivalentFound) {
                        collErrors.add(new ErrorMessage(dracPowerIface.getLineNumber(),
                                        resource.getString("msg_bulk_nodes_import_kvm_iface_miss"), 1));
                        dracPowerNodeIterator.remove();
                    }
                }
               
                /*
                 * Managed Power and PowerIQ Power interfaces are mutually exclusive on a node, hence scan through both to remove
                 * any added interface against which there is an exact match for node name in the other.
                 */

                // check that no ManagedPowerInterface collides with an exisiting PowerIQPowerInterface, based on nodeName
                for (Iterator<PowerInterface> powerInterfacesIterator = collPowerInterfaces.iterator(); powerInterfacesIterator.hasNext(); ) {
                    boolean equivalentFound = false;
                    PowerInterface powerIface = (PowerInterface)powerInterfacesIterator.next();
                    
                    // Only ADD rows take part in this exclusion, and getCommand() is dereferenced
                    // without a null guard. The match is against PowerIQ rows of any command in
                    // this file, not against interfaces already stored.
                    if (!powerIface.getCommand().equals("ADD")) continue;

                    for (Iterator<PowerIQInterface> powerIQInterfacesIterator = collPowerIQInterfaces.iterator(); powerIQInterfacesIterator.hasNext(); ) {
                        PowerIQInterface powerIQIface = (PowerIQInterface)powerIQInterfacesIterator.next();

                        if (powerIface.getNodeName().equals(powerIQIface.getNodeName())) {
                            equivalentFound = true;
                            break;
                        }
                    }

                    if (equivalentFound) {
                        collErrors.add(new ErrorMessage(powerIface.getLineNumber(),
                                        resource.getString("msg_poweriq_managed_power_cannot_coexist"), 1));
                        // Managed power rows are removed first. The PowerIQ pass below then sees
                        // only the surviving managed rows, so when both an ADD managed row and an
                        // ADD PowerIQ row name the same node, only the managed row is dropped.
                        powerInterfacesIterator.remove();
                    }
                }

                // check that no PowerIQPowerInterface collides with an exisiting ManagedPowerInterface, based on nodeName
                for (Iterator<PowerIQInterface> powerIQInterfacesIterator = collPowerIQInterfaces.iterator(); powerIQInterfacesIterator.hasNext(); ) {
                    boolean equivalentFound = false;
                    PowerIQInterface powerIQIface = (PowerIQInterface)powerIQInterfacesIterator.next();
                    
                    if (!powerIQIface.getCommand().equals("ADD")) continue;
                    
                    for (Iterator<PowerInterface> managedPowerInterfacesIterator = collPowerInterfaces.iterator(); managedPowerInterfacesIterator.hasNext(); ) {
                        PowerInterface managedPowerIface = (PowerInterface)managedPowerInterfacesIterator.next();

                        if (managedPowerIface.getNodeName().equals(powerIQIface.getNodeName())) {
                            equivalentFound = true;
                            break;
                        }
                    }

                    if (equivalentFound) {
                        collErrors.add(new ErrorMessage(powerIQIface.getLineNumber(),
                                        resource.getString("msg_poweriq_managed_power_cannot_coexist"), 1));
                        powerIQInterfacesIterator.remove();
                    }
                }

                // validate KVMInterface
                for(OOBKVMInterface kvmInterface:collKvmInterfaces)    {
                    if(ValidationUtils.checkEmptyString(kvmInterface.getNodeName().trim()))    {
                            collErrors.add(new ErrorMessage(kvmInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_miss"), 1));
                    }
                    else if(!ValidationUtils.checkEmptyString(kvmInterface.getNodeName())
                            && ValidationUtils.isLengthBiggerThan(kvmInterface.getNodeName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(kvmInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_long"), 1));
                    }
                    else {
                        // KVM and serial rows have no interface-name or host checks. An ADD row
                        // needs a device name and a port number, and the secondary-interface check
                        // applies only to ADD rows.
                        if ("ADD".equals(kvmInterface.getCommand())) {
                            if(ValidationUtils.checkEmptyString(kvmInterface.getDeviceName()))    {
                                collErrors.add(new ErrorMessage(kvmInterface.getLineNumber(),
                                        resource.getString("msg_bulk_node_import_device_name_miss"), 1));
                                continue;
                            } else if(ValidationUtils.checkEmptyString(kvmInterface.getPortNumber()))    {
                                collErrors.add(new ErrorMessage(kvmInterface.getLineNumber(),
                                        resource.getString("msg_bulk_node_import_port_number_miss"), 1));
                                continue;
                            } else if (doesSecondaryInterfaceExist(kvmInterface.getNodeName().trim()))    {
                                collErrors.add(new ErrorMessage(kvmInterface.getLineNumber(),
                                        resource.getString("msg_bulk_nodes_import_add_interface_to_secondary_port"), 1));
                                continue;
                            }
                        }
                        // The 160-character description limit applies to every command here,
                        // including DELETE. The description is not trimmed before measuring.
                        if(!ValidationUtils.checkEmptyString(kvmInterface.getDescription())
                                && ValidationUtils.isLengthBiggerThan(kvmInterface.getDescription(), 160))    {
                            collErrors.add(new ErrorMessage(kvmInterface.getLineNumber(),
                                resource.getString("hdr_interface_pane_description_long"), 1));
                        }
                        else {
                            isExistNode(kvmInterface.getNodeName(), kvmInterface);
                        }
                    }                        
                }
                            
                
                // validate SerialInterface
                for(OOBSerialInterface serialInterface:collSerialInterfaces)    {
                    if(ValidationUtils.checkEmptyString(serialInterface.getNodeName().trim()))    {
                            collErrors.add(new ErrorMessage(serialInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_miss"), 1));
                    }
                    else if(!ValidationUtils.checkEmptyString(serialInterface.getNodeName())
                            && ValidationUtils.isLengthBiggerThan(serialInterface.getNodeName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(serialInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_long"), 1));
                    }
                    else {
                        if("ADD".equals(serialInterface.getCommand()))    {
                            if(ValidationUtils.checkEmptyString(serialInterface.getDeviceName()))    {
                                collErrors.add(new ErrorMessage(serialInterface.getLineNumber(),
                                        resource.getString("msg_bulk_node_import_device_name_miss"), 1));
                                continue;
                            } else if(ValidationUtils.checkEmptyString(serialInterface.getPortNumber()))    {
                                collErrors.add(new ErrorMessage(serialInterface.getLineNumber(),
                                        resource.getString("msg_bulk_node_import_port_number_miss"), 1));
                                continue;
                            } 
                            else   {
                                // Blank serial settings on ADD rows are filled with 9600 baud, no
                                // flow control and "None/8" parity before the secondary-interface
                                // check.
                                if(ValidationUtils.checkEmptyString(serialInterface.getBaudRate()))    {
                                    serialInterface.setBaudRate("9600");
                                }
                                if(ValidationUtils.checkEmptyString(serialInterface.getFlowControl()))    {
                                    serialInterface.setFlowControl("None");
                                }
                                if(ValidationUtils.checkEmptyString(serialInterface.getParity()))    {
                                    serialInterface.setParity("None/8");
                                }
                                if (doesSecondaryInterfaceExist(serialInterface.getNodeName().trim()))    {
                                    collErrors.add(new ErrorMessage(serialInterface.getLineNumber(),
                                            resource.getString("msg_bulk_nodes_import_add_interface_to_secondary_port"), 1));
                                    continue;
                                }
                            }
                        }

                        if(!ValidationUtils.checkEmptyString(serialInterface.getDescription())
                            && ValidationUtils.isLengthBiggerThan(serialInterface.getDescription(), 160))    {
                            collErrors.add(new ErrorMessage(serialInterface.getLineNumber(),
                                resource.getString("hdr_interface_pane_description_long"), 1));
                        }
                        else {
                            isExistNode(serialInterface.getNodeName(), serialInterface);
                        }
                    }                   
                }
                                    
                
                // validate SSH Interface
                for(SSHInterface sshInterface:collSSHInterfaces)    {
                    if(ValidationUtils.checkEmptyString(sshInterface.getNodeName().trim()))    {
                            collErrors.add(new ErrorMessage(sshInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_miss"), 1));
                    }
                    else if(ValidationUtils.isLengthBiggerThan(sshInterface.getNodeName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(sshInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_long"), 1));
                    }
                    else {
                        if(ValidationUtils.checkEmptyString(sshInterface.getInterfaceName()))    {
                            collErrors.add(new ErrorMessage(sshInterface.getLineNumber(),
                                    resource.getString("hdr_interface_pane_name_miss"), 1));
                        }
                        else if(ValidationUtils.isLengthBiggerThan(sshInterface.getInterfaceName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(sshInterface.getLineNumber(),
                                    resource.getString("hdr_interface_pane_name_long"), 1));
                        }
                        else {
                            if (!"DELETE".equals(sshInterface.getCommand())) {
                                if(ValidationUtils.checkEmptyString(sshInterface.getIpAddress()))    {
                                    collErrors.add(new ErrorMessage(sshInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_host_address_miss"), 1));
                                    continue;
                                }
                                else if(!ValidationUtils.validateAddress(sshInterface.getIpAddress(),
                                            ctx.getAccess().getLoginSession().getDnsEnabled()))    {
                                    collErrors.add(new ErrorMessage(sshInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_host_address_wrong"), 1));
                                    continue;
                                }
                                else if("ADD".equals(sshInterface.getCommand()))    {
                                    if(!ValidationUtils.checkEmptyString(sshInterface.getTCPPort()))    {
                                        if(!validateTcpPort(sshInterface.getTCPPort()))    {
                                            collErrors.add(new ErrorMessage(sshInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_tcpport_invalid",
                                                        new String[]   {String.valueOf(32)}), 1));
                                            continue;
                                        }
                                    } else {
                                        // A blank SSH port on an ADD row defaults to 22.
                                        sshInterface.setTCPPort(Integer.toString(22));
                                    }
                                    
                                    if(!ValidationUtils.checkEmptyString(sshInterface.getUsername())
                                            && ValidationUtils.isLengthBiggerThan(sshInterface.getUsername().trim(), 64))   {
                                        collErrors.add(new ErrorMessage(sshInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_username_long",
                                                        new String[] {String.valueOf(64)}), 1));
                                        continue;
                                    }
                                    else if(!ValidationUtils.checkEmptyString(sshInterface.getPassword())
                                            && ValidationUtils.isLengthBiggerThan(sshInterface.getPassword().trim(), 64))   {
                                        collErrors.add(new ErrorMessage(sshInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_password_long",
                                                        new String[] {String.valueOf(64)}), 1));
                                        continue;
                                    }   
                                    else if(!ValidationUtils.checkEmptyString(sshInterface.getServiceAccountName())
                                            && ValidationUtils.isLengthBiggerThan(sshInterface.getServiceAccountName().trim(),
                                                    84))  {
                                        collErrors.add(new ErrorMessage(sshInterface.getLineNumber(),
                                                            resource.getMessage("msg_bulk_interface_import_interface_password_long",
                                                                    new String[] {"84"}), 1));
                                        continue;
                                    } 
                                    else if(!ValidationUtils.checkEmptyString(sshInterface.getDescription())
                                            && ValidationUtils.isLengthBiggerThan(sshInterface.getDescription(), 160))    {
                                        collErrors.add(new ErrorMessage(sshInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_description_long"), 1));
                                        continue;
                                    }
                                    else {
                                        if(doesSecondaryInterfaceExist(sshInterface.getNodeName().trim()))    {
                                            collErrors.add(new ErrorMessage(sshInterface.getLineNumber(),
                                                    resource.getString("msg_bulk_nodes_import_add_interface_to_secondary_port"), 1));
                                            continue;
                                        }
                                    }
                                } 
                            }
                        isExistNode(sshInterface.getNodeName(), sshInterface);
                        }
                    }
                }
                        
                // validate Telnet Interface
                for(TelnetInterface telnetInterface:collTelnetInterfaces)    {
                    if(ValidationUtils.checkEmptyString(telnetInterface.getNodeName().trim()))    {
                            collErrors.add(new ErrorMessage(telnetInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_miss"), 1));
                    }
                    else if(ValidationUtils.isLengthBiggerThan(telnetInterface.getNodeName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(telnetInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_long"), 1));
                    }
                    else {
                        if(ValidationUtils.checkEmptyString(telnetInterface.getInterfaceName()))    {
                            collErrors.add(new ErrorMessage(telnetInterface.getLineNumber(),
                                    resource.getString("hdr_interface_pane_name_miss"), 1));
                        }
                        else if(ValidationUtils.isLengthBiggerThan(telnetInterface.getInterfaceName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(telnetInterface.getLineNumber(),
                                    resource.getString("hdr_interface_pane_name_long"), 1));
                        }
                        else {
                            if (!"DELETE".equals(telnetInterface.getCommand())) {
                                if(ValidationUtils.checkEmptyString(telnetInterface.getIpAddress()))    {
                                    collErrors.add(new ErrorMessage(telnetInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_host_address_miss"), 1));
                                    continue;
                                }
                                else if(!ValidationUtils.validateAddress(telnetInterface.getIpAddress(),
                                            ctx.getAccess().getLoginSession().getDnsEnabled()))    {
                                    collErrors.add(new ErrorMessage(telnetInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_host_address_wrong"), 1));
                                    continue;
                                }
                                else if("ADD".equals(telnetInterface.getCommand()))    {
                                    if(!ValidationUtils.checkEmptyString(telnetInterface.getTCPPort()))    {
                                        if(!validateTcpPort(telnetInterface.getTCPPort()))    {
                                            collErrors.add(new ErrorMessage(telnetInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_tcpport_invalid",
                                                        new String[]   {String.valueOf(32)}), 1));
                                            continue;
                                        }
                                    } else {
                                        // A blank Telnet port on an ADD row defaults to 23.
                                        telnetInterface.setTCPPort(Integer.toString(23));
                                    }
                                    if(!ValidationUtils.checkEmptyString(telnetInterface.getUsername())
                                            && ValidationUtils.isLengthBiggerThan(telnetInterface.getUsername().trim(), 64))   {
                                        collErrors.add(new ErrorMessage(telnetInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_username_long",
                                                        new String[] {String.valueOf(64)}), 1));
                                        continue;
                                    }
                                    else if(!ValidationUtils.checkEmptyString(telnetInterface.getPassword())
                                            && ValidationUtils.isLengthBiggerThan(telnetInterface.getPassword().trim(), 64))   {
                                        collErrors.add(new ErrorMessage(telnetInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_password_long",
                                                        new String[] {String.valueOf(64)}), 1));
                                        continue;
                                    } 
                                     else if(!ValidationUtils.checkEmptyString(telnetInterface.getServiceAccountName())
                                            && ValidationUtils.isLengthBiggerThan(telnetInterface.getServiceAccountName().trim(),
                                                    84))  {
                                        collErrors.add(new ErrorMessage(telnetInterface.getLineNumber(),
                                                            resource.getMessage("msg_bulk_interface_import_interface_password_long",
                                                                    new String[] {"84"}), 1));
                                        continue;
                                    }
                                    else if(!ValidationUtils.checkEmptyString(telnetInterface.getDescription())
                                            && ValidationUtils.isLengthBiggerThan(telnetInterface.getDescription(), 160))    {
                                        collErrors.add(new ErrorMessage(telnetInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_description_long"), 1));
                                        continue;
                                    }
                                    else {
                                        if(doesSecondaryInterfaceExist(telnetInterface.getNodeName().trim()))    {
                                            collErrors.add(new ErrorMessage(telnetInterface.getLineNumber(),
                                                    resource.getString("msg_bulk_nodes_import_add_interface_to_secondary_port"), 1));
                                            continue;
                                        }
                                    }
                                }
                            }
                            isExistNode(telnetInterface.getNodeName(), telnetInterface);
                        }
                    }
                }
                        
                // validate WebInterface
                for(WebInterface webInterface:collWebInterfaces)    {
                    if(ValidationUtils.checkEmptyString(webInterface.getNodeName().trim()))    {
                            collErrors.add(new ErrorMessage(webInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_miss"), 1));
                    }
                    else if(ValidationUtils.isLengthBiggerThan(webInterface.getNodeName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(webInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_long"), 1));
                    }
                    else {
                        if(ValidationUtils.checkEmptyString(webInterface.getInterfaceName()))    {
                            collErrors.add(new ErrorMessage(webInterface.getLineNumber(),
                                    resource.getString("hdr_interface_pane_name_miss"), 1));
                        }
                        else if(ValidationUtils.isLengthBiggerThan(webInterface.getInterfaceName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(webInterface.getLineNumber(),
                                    resource.getString("hdr_interface_pane_name_long"), 1));
                        } 
                        else {
                            if (!"DELETE".equals(webInterface.getCommand())) {
                                if(ValidationUtils.checkEmptyString(webInterface.getIpAddress()))    {
                                    collErrors.add(new ErrorMessage(webInterface.getLineNumber(),
                                            resource.getString("hdr_interface_web_browser_pane_host_address_miss"), 1));
                                    continue;
                                } else {
                                    String hostAddress = webInterface.getIpAddress();
                                    // Web rows use their own address validator with fixed options
                                    // instead of the DNS-dependent check, and they have their own
                                    // error messages.
                                    if(!ValidationUtils.isAddressValid(hostAddress, true, true, false, true, false, true))    {
                                        collErrors.add(new ErrorMessage(webInterface.getLineNumber(),
                                            resource.getString("hdr_interface_web_browser_pane_host_address_wrong"), 1));
                                        continue;
                                    } else {
                                      if(!hostAddress.startsWith("http://") 
                                          && !hostAddress.startsWith("https://")
                                          && !hostAddress.startsWith("ftp://"))   {
                                          webInterface.setIpAddress(hostAddress);
                                      }
                                    }
                                }
                                
                                // Web rows check the ADD-only fields after the address step rather
                                // than in an else-branch. A blank web port gets no default.
                                if("ADD".equals(webInterface.getCommand()))    {
                                    if(!ValidationUtils.checkEmptyString(webInterface.getTCPPort()))    {
                                        if(!validateTcpPort(webInterface.getTCPPort()))    {
                                            collErrors.add(new ErrorMessage(webInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_tcpport_invalid",
                                                        new String[]   {String.valueOf(32)}), 1));
                                            continue;
                                        }
                                    }
                                    
                                    if(!ValidationUtils.checkEmptyString(webInterface.getUsername())
                                            && ValidationUtils.isLengthBiggerThan(webInterface.getUsername().trim(), 64))   {
                                        collErrors.add(new ErrorMessage(webInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_username_long",
                                                        new String[] {String.valueOf(64)}), 1));
                                        continue;
                                    }
                                    else if(!ValidationUtils.checkEmptyString(webInterface.getPassword())
                                            && ValidationUtils.isLengthBiggerThan(webInterface.getPassword().trim(), 64))   {
                                        collErrors.add(new ErrorMessage(webInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_password_long",
                                                        new String[] {String.valueOf(64)}), 1));
                                        continue;
                                    } 
                                    else if(!ValidationUtils.checkEmptyString(webInterface.getUsernameField())
                                            && ValidationUtils.isLengthBiggerThan(webInterface.getUsernameField().trim(), 64))   {
                                        collErrors.add(new ErrorMessage(webInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_username_long",
                                                        new String[] {String.valueOf(64)}), 1));
                                        continue;
                                    } 
                                    else if(!ValidationUtils.checkEmptyString(webInterface.getPasswordField())
                                            && ValidationUtils.isLengthBiggerThan(webInterface.getPasswordField().trim(), 64))   {
                                        collErrors.add(new ErrorMessage(webInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_password_long",
                                                        new String[] {String.valueOf(64)}), 1));
                                        continue;
                                    } 
                                     else if(!ValidationUtils.checkEmptyString(webInterface.getServiceAccountName())
                                            && ValidationUtils.isLengthBiggerThan(webInterface.getServiceAccountName().trim(),
                                                    84))  {
                                        collErrors.add(new ErrorMessage(webInterface.getLineNumber(),
                                                            resource.getMessage("msg_bulk_interface_import_interface_password_long",
                                                                    new String[] {"84"}), 1));
                                        continue;
                                    }
                                    else if(!ValidationUtils.checkEmptyString(webInterface.getDescription())
                                            && ValidationUtils.isLengthBiggerThan(webInterface.getDescription(), 160))    {
                                        collErrors.add(new ErrorMessage(webInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_description_long"), 1));
                                        continue;
                                    }
                                    else {
                                        ArrayList<String> extraParams = (ArrayList<String>) webInterface.getExtraParams();
                                        String param;
                                        String value;
                                        
                                        // extra params come as name/value pairs
                                        if(extraParams!=null && extraParams.size()>0) {
                                            
                                            for(Iterator i = extraParams.iterator(); i.hasNext();) {
                                                ArrayList<String> params = new ArrayList<String>();
                                                ArrayList<String> values = new ArrayList<String>();
                                                
                                                int counter = 0;
                                                while(i.hasNext()) {
                                                    param = (String) i.next();
                                                    // An empty parameter name is reported with its pair
                                                    // index. The loop then continues without reading
                                                    // that pair's value, so the next element is taken as
                                                    // a name.
                                                    if(ValidationUtils.checkEmptyString(param)) {
                                                        // PARAM IS EMPTY
                                                        collErrors.add(new ErrorMessage(webInterface.getLineNumber(),
                                                                resource.getMessage("msg_extra_param_empty_name", new Object[] {counter + ""}), 1));
                                                        continue;
                                                    } else {
                                                        for(int j = 0; j < params.size(); j++) {
                                                            String testval = params.get(j);
                                                            // Duplicate names are reported with both pair
                                                            // indexes, the current pair first.
                                                            if(param.compareTo(testval) == 0) {
                                                                // PARAM HAS DUPLICATE ENTRIES
                                                                collErrors.add(new ErrorMessage(webInterface.getLineNumber(),
                                                                        resource.getMessage("msg_extra_param_duplicate_entries", new Object[] {counter + "", j + ""}), 1));
                                                            }
                                                        }
                                                    }
                                                    
                                                    value = "";
                                                    
                                                    if(i.hasNext()) {
                                                        value = (String) i.next();
                                                    }
                                                    
                                                    params.add(param);
                                                    values.add(value);
                                                    
                                                    counter++;
                                                }
                                            }
                                            
                                        }
                                        if(doesSecondaryInterfaceExist(webInterface.getNodeName().trim()))    {
                                            collErrors.add(new ErrorMessage(webInterface.getLineNumber(),
                                                            resource.getString("msg_bulk_nodes_import_add_interface_to_secondary_port"), 1));
                                            continue;
                                        }
                                    }
                                }
                            }
                            isExistNode(webInterface.getNodeName(), webInterface);
                        }
                    }
                }
                        
                // validate DracKVMInterface
                for(DracKVMInterface dracKvmInterface:collDracKVMInterfaces)    {
                    // The Drac, iLO, Integrity iLO2, RSA power, managed power and PowerIQ
                    // node-name checks do not trim before the emptiness test. A name made only of
                    // spaces passes here and then fails the length check on the trimmed value.
                    if(ValidationUtils.checkEmptyString(dracKvmInterface.getNodeName()))    {
                            collErrors.add(new ErrorMessage(dracKvmInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_miss"), 1));
                    }
                    else if(ValidationUtils.isLengthBiggerThan(dracKvmInterface.getNodeName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(dracKvmInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_long"), 1));
                    }
                    else {
                        if(ValidationUtils.checkEmptyString(dracKvmInterface.getInterfaceName()))    {
                            collErrors.add(new ErrorMessage(dracKvmInterface.getLineNumber(),
                                    resource.getString("hdr_interface_pane_name_miss"), 1));
                        }
                        else if(ValidationUtils.isLengthBiggerThan(dracKvmInterface.getInterfaceName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(dracKvmInterface.getLineNumber(),
                                    resource.getString("hdr_interface_pane_name_long"), 1));
                        }
                        else {
                            if (!"DELETE".equals(dracKvmInterface.getCommand())) {
                                if(ValidationUtils.checkEmptyString(dracKvmInterface.getIpAddress()))    {
                                    collErrors.add(new ErrorMessage(dracKvmInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_host_address_miss"), 1));
                                    continue;
                                }
                                else if(!ValidationUtils.validateAddress(dracKvmInterface.getIpAddress(),
                                            ctx.getAccess().getLoginSession().getDnsEnabled()))    {
                                    collErrors.add(new ErrorMessage(dracKvmInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_host_address_wrong"), 1));
                                    continue;
                                }
                                else if("ADD".equals(dracKvmInterface.getCommand()))    {
                                    if(!ValidationUtils.checkEmptyString(dracKvmInterface.getUsername())
                                            && ValidationUtils.isLengthBiggerThan(dracKvmInterface.getUsername().trim(), 64))   {
                                        collErrors.add(new ErrorMessage(dracKvmInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_username_long",
                                                        new String[] {String.valueOf(64)}), 1));
                                        continue;
                                    }
                                    else if(!ValidationUtils.checkEmptyString(dracKvmInterface.getPassword())
                                            && ValidationUtils.isLengthBiggerThan(dracKvmInterface.getPassword().trim(), 64))   {
                                        collErrors.add(new ErrorMessage(dracKvmInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_password_long",
                                                        new String[] {String.valueOf(64)}), 1));
                                        continue;
                                    }                                
                                    else if(!ValidationUtils.checkEmptyString(dracKvmInterface.getServiceAccountName())
                                            && ValidationUtils.isLengthBiggerThan(dracKvmInterface.getServiceAccountName().trim(), 84))   {
                                        collErrors.add(new ErrorMessage(dracKvmInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_password_long",
                                                        new String[] {"84"}), 1));
                                        continue;
                                    }       
                                    else if (ValidationUtils.checkEmptyString(dracKvmInterface.getUsername())
                                      && ValidationUtils.checkEmptyString(dracKvmInterface.getPassword())
                                      && ValidationUtils.checkEmptyString(dracKvmInterface.getServiceAccountName())) {
                                      collErrors.add(new ErrorMessage(dracKvmInterface.getLineNumber(),
                                                resource.getString("msg_bulk_nodes_import_user_service_miss"), 1));
                                      continue;
                                    }else if(!ValidationUtils.checkEmptyString(dracKvmInterface.getDescription())
                                            && ValidationUtils.isLengthBiggerThan(dracKvmInterface.getDescription(), 160))    {
                                        collErrors.add(new ErrorMessage(dracKvmInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_description_long"), 1));
                                        continue;
                                    }
                                    else {
                                        if(doesSecondaryInterfaceExist(dracKvmInterface.getNodeName().trim()))    {
                                            collErrors.add(new ErrorMessage(dracKvmInterface.getLineNumber(),
                                                    resource.getString("msg_bulk_nodes_import_add_interface_to_secondary_port"), 1));
                                            continue;
                                        }
                                    }
                                }
                            }
                        isExistNode(dracKvmInterface.getNodeName(), dracKvmInterface);
                        }
                    }
                }
                                    
                // validate DracPowerInterface
                for(DracPowerInterface dracPowerInterface:collDracPowerInterfaces)    {
                    if(ValidationUtils.checkEmptyString(dracPowerInterface.getNodeName()))    {
                            collErrors.add(new ErrorMessage(dracPowerInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_miss"), 1));
                    }
                    else if(ValidationUtils.isLengthBiggerThan(dracPowerInterface.getNodeName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(dracPowerInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_long"), 1));
                    }
                    else {
                        if(ValidationUtils.checkEmptyString(dracPowerInterface.getInterfaceName()))    {
                            collErrors.add(new ErrorMessage(dracPowerInterface.getLineNumber(),
                                    resource.getString("hdr_interface_pane_name_miss"), 1));
                        }
                        else if(ValidationUtils.isLengthBiggerThan(dracPowerInterface.getInterfaceName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(dracPowerInterface.getLineNumber(),
                                    resource.getString("hdr_interface_pane_name_long"), 1));
                        }
                        else {
                            if (!"DELETE".equals(dracPowerInterface.getCommand())) {
                                if(ValidationUtils.checkEmptyString(dracPowerInterface.getIpAddress()))    {
                                    collErrors.add(new ErrorMessage(dracPowerInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_host_address_miss"), 1));
                                    continue;
                                }
                                else if(!ValidationUtils.validateAddress(dracPowerInterface.getIpAddress(),
                                            ctx.getAccess().getLoginSession().getDnsEnabled()))    {
                                    collErrors.add(new ErrorMessage(dracPowerInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_host_address_wrong"), 1));
                                    continue;
                                }
                                else if("ADD".equals(dracPowerInterface.getCommand()))    {
                                    if(!ValidationUtils.checkEmptyString(dracPowerInterface.getUsername())
                                            && ValidationUtils.isLengthBiggerThan(dracPowerInterface.getUsername().trim(), 64))   {
                                        collErrors.add(new ErrorMessage(dracPowerInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_username_long",
                                                        new String[] {String.valueOf(64)}), 1));
                                        continue;
                                    }
                                    else if(!ValidationUtils.checkEmptyString(dracPowerInterface.getPassword())
                                            && ValidationUtils.isLengthBiggerThan(dracPowerInterface.getPassword().trim(), 64))   {
                                        collErrors.add(new ErrorMessage(dracPowerInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_password_long",
                                                        new String[] {String.valueOf(64)}), 1));
                                        continue;
                                    }                                  
                                    else if(!ValidationUtils.checkEmptyString(dracPowerInterface.getServiceAccountName())
                                            && ValidationUtils.isLengthBiggerThan(dracPowerInterface.getServiceAccountName().trim(), 84))   {
                                        collErrors.add(new ErrorMessage(dracPowerInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_password_long",
                                                        new String[] {"84"}), 1));
                                        continue;
                                    }
                                    else if (ValidationUtils.checkEmptyString(dracPowerInterface.getUsername())
                                      && ValidationUtils.checkEmptyString(dracPowerInterface.getPassword())
                                      && ValidationUtils.checkEmptyString(dracPowerInterface.getServiceAccountName())) {
                                      collErrors.add(new ErrorMessage(dracPowerInterface.getLineNumber(),
                                                resource.getString("msg_bulk_nodes_import_user_service_miss"), 1));
                                      continue;
                                    }
                                    else if(!ValidationUtils.checkEmptyString(dracPowerInterface.getDescription())
                                            && ValidationUtils.isLengthBiggerThan(dracPowerInterface.getDescription(), 160))    {
                                        collErrors.add(new ErrorMessage(dracPowerInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_description_long"), 1));
                                        continue;
                                    }

                                    // validate TCP port
                                    else if(!ValidationUtils.checkEmptyString(dracPowerInterface.getTCPPort()) 
                                           && !validateTcpPort(dracPowerInterface.getTCPPort())) {
                                        collErrors.add(new ErrorMessage(dracPowerInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_tcpport_invalid",
                                                        new String[] {String.valueOf(32)}), 1));
                                        continue;
                                    }
                                    else if(doesSecondaryInterfaceExist(dracPowerInterface.getNodeName().trim()))    {
                                        collErrors.add(new ErrorMessage(dracPowerInterface.getLineNumber(),
                                                resource.getString("msg_bulk_nodes_import_add_interface_to_secondary_port"), 1));
                                        continue;
                                    }
                                }
                            }
                            isExistNode(dracPowerInterface.getNodeName(), dracPowerInterface);
                        }
                    }
                }
                                    
                // validate IloKVMInterface
                for(IloKVMInterface iloKvmInterface:collIloKVMInterfaces)    {
                    if(ValidationUtils.checkEmptyString(iloKvmInterface.getNodeName()))    {
                            collErrors.add(new ErrorMessage(iloKvmInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_miss"), 1));
                    }
                    else if(ValidationUtils.isLengthBiggerThan(iloKvmInterface.getNodeName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(iloKvmInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_long"), 1));
                    }
                    else {
                        if(ValidationUtils.checkEmptyString(iloKvmInterface.getInterfaceName()))    {
                            collErrors.add(new ErrorMessage(iloKvmInterface.getLineNumber(),
                                    resource.getString("hdr_interface_pane_name_miss"), 1));
                        }
                        else if(ValidationUtils.isLengthBiggerThan(iloKvmInterface.getInterfaceName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(iloKvmInterface.getLineNumber(),
                                    resource.getString("hdr_interface_pane_name_long"), 1));
                        }
                        else {
                            if (!"DELETE".equals(iloKvmInterface.getCommand())) {
                                if(ValidationUtils.checkEmptyString(iloKvmInterface.getIpAddress()))    {
                                    collErrors.add(new ErrorMessage(iloKvmInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_host_address_miss"), 1));
                                    continue;
                                }
                                else if(!ValidationUtils.validateAddress(iloKvmInterface.getIpAddress(),
                                            ctx.getAccess().getLoginSession().getDnsEnabled()))    {
                                    collErrors.add(new ErrorMessage(iloKvmInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_host_address_wrong"), 1));
                                    continue;
                                }
                                else if("ADD".equals(iloKvmInterface.getCommand()))    {
                                    if(!ValidationUtils.checkEmptyString(iloKvmInterface.getUsername())
                                            && ValidationUtils.isLengthBiggerThan(iloKvmInterface.getUsername().trim(), 64))   {
                                        collErrors.add(new ErrorMessage(iloKvmInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_username_long",
                                                        new String[] {String.valueOf(64)}), 1));
                                        continue;
                                    }
                                    else if(!ValidationUtils.checkEmptyString(iloKvmInterface.getPassword())
                                            && ValidationUtils.isLengthBiggerThan(iloKvmInterface.getPassword().trim(), 64))   {
                                        collErrors.add(new ErrorMessage(iloKvmInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_password_long",
                                                        new String[] {String.valueOf(64)}), 1));
                                        continue;
                                    }                                  
                                    else if(!ValidationUtils.checkEmptyString(iloKvmInterface.getServiceAccountName())
                                            && ValidationUtils.isLengthBiggerThan(iloKvmInterface.getServiceAccountName().trim(), 84))   {
                                        collErrors.add(new ErrorMessage(iloKvmInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_password_long",
                                                        new String[] {"84"}), 1));
                                        continue;
                                    }
                                    else if (ValidationUtils.checkEmptyString(iloKvmInterface.getUsername())
                                      && ValidationUtils.checkEmptyString(iloKvmInterface.getPassword())
                                      && ValidationUtils.checkEmptyString(iloKvmInterface.getServiceAccountName())) {
                                      collErrors.add(new ErrorMessage(iloKvmInterface.getLineNumber(),
                                                resource.getString("msg_bulk_nodes_import_user_service_miss"), 1));
                                      continue;
                                    }else if(!ValidationUtils.checkEmptyString(iloKvmInterface.getDescription())
                                            && ValidationUtils.isLengthBiggerThan(iloKvmInterface.getDescription(), 160))    {
                                        collErrors.add(new ErrorMessage(iloKvmInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_description_long"), 1));
                                        continue;
                                    }
                                    else {
                                        if(doesSecondaryInterfaceExist(iloKvmInterface.getNodeName().trim()))    {
                                            collErrors.add(new ErrorMessage(iloKvmInterface.getLineNumber(),
                                                    resource.getString("msg_bulk_nodes_import_add_interface_to_secondary_port"), 1));
                                            continue;
                                        }
                                    }
                                }
                            }
                            isExistNode(iloKvmInterface.getNodeName(), iloKvmInterface);
                        }
                    }
                }
                                        
                // validate IloPowerInterface
                for(IloPowerInterface iloPowerInterface:collIloPowerInterfaces)    {
                    if(ValidationUtils.checkEmptyString(iloPowerInterface.getNodeName()))    {
                            collErrors.add(new ErrorMessage(iloPowerInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_miss"), 1));
                    }
                    else if(ValidationUtils.isLengthBiggerThan(iloPowerInterface.getNodeName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(iloPowerInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_long"), 1));
                    }
                    else {
                        if(ValidationUtils.checkEmptyString(iloPowerInterface.getInterfaceName()))    {
                            collErrors.add(new ErrorMessage(iloPowerInterface.getLineNumber(),
                                    resource.getString("hdr_interface_pane_name_miss"), 1));
                        }
                        else if(ValidationUtils.isLengthBiggerThan(iloPowerInterface.getInterfaceName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(iloPowerInterface.getLineNumber(),
                                    resource.getString("hdr_interface_pane_name_long"), 1));
                        }
                        else {
                            if (!"DELETE".equals(iloPowerInterface.getCommand())) {
                                if(ValidationUtils.checkEmptyString(iloPowerInterface.getIpAddress()))    {
                                    collErrors.add(new ErrorMessage(iloPowerInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_host_address_miss"), 1));
                                    continue;
                                }
                                else if(!ValidationUtils.validateAddress(iloPowerInterface.getIpAddress(),
                                            ctx.getAccess().getLoginSession().getDnsEnabled()))    {
                                    collErrors.add(new ErrorMessage(iloPowerInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_host_address_wrong"), 1));
                                    continue;
                                }
                                else if("ADD".equals(iloPowerInterface.getCommand()))    {
                                    if(!ValidationUtils.checkEmptyString(iloPowerInterface.getUsername())
                                            && ValidationUtils.isLengthBiggerThan(iloPowerInterface.getUsername().trim(), 64))   {
                                        collErrors.add(new ErrorMessage(iloPowerInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_username_long",
                                                        new String[] {String.valueOf(64)}), 1));
                                        continue;
                                    }
                                    else if(!ValidationUtils.checkEmptyString(iloPowerInterface.getPassword())
                                            && ValidationUtils.isLengthBiggerThan(iloPowerInterface.getPassword().trim(), 64))   {
                                        collErrors.add(new ErrorMessage(iloPowerInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_password_long",
                                                        new String[] {String.valueOf(64)}), 1));
                                        continue;
                                    }                                  
                                    else if(!ValidationUtils.checkEmptyString(iloPowerInterface.getServiceAccountName())
                                            && ValidationUtils.isLengthBiggerThan(iloPowerInterface.getServiceAccountName().trim(), 84))   {
                                        collErrors.add(new ErrorMessage(iloPowerInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_password_long",
                                                        new String[] {"84"}), 1));
                                        continue;
                                    }
                                    else if (ValidationUtils.checkEmptyString(iloPowerInterface.getUsername())
                                      && ValidationUtils.checkEmptyString(iloPowerInterface.getPassword())
                                      && ValidationUtils.checkEmptyString(iloPowerInterface.getServiceAccountName())) {
                                      collErrors.add(new ErrorMessage(iloPowerInterface.getLineNumber(),
                                                resource.getString("msg_bulk_nodes_import_user_service_miss"), 1));
                                      continue;
                                    }    
                                    else if(!ValidationUtils.checkEmptyString(iloPowerInterface.getDescription())
                                            && ValidationUtils.isLengthBiggerThan(iloPowerInterface.getDescription(), 160))    {
                                        collErrors.add(new ErrorMessage(iloPowerInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_description_long"), 1));
                                        continue;
                                    }
                                    else {
                                        if(doesSecondaryInterfaceExist(iloPowerInterface.getNodeName().trim()))    {
                                            collErrors.add(new ErrorMessage(iloPowerInterface.getLineNumber(),
                                                    resource.getString("msg_bulk_nodes_import_add_interface_to_secondary_port"), 1));
                                            continue;
                                        }
                                    }
                                }
                            }
                            isExistNode(iloPowerInterface.getNodeName(), iloPowerInterface);
                        }
                    }
                }
                                        
                // validate IntegrityILO2PowerInterface
                for(IntegrityILO2PowerInterface ilo2PowerInterface:collIntILO2PowerInterfaces)    {
                    if(ValidationUtils.checkEmptyString(ilo2PowerInterface.getNodeName()))    {
                            collErrors.add(new ErrorMessage(ilo2PowerInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_miss"), 1));
                    }
                    else if(ValidationUtils.isLengthBiggerThan(ilo2PowerInterface.getNodeName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(ilo2PowerInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_long"), 1));
                    }
                    else {
                        if(ValidationUtils.checkEmptyString(ilo2PowerInterface.getInterfaceName()))    {
                            collErrors.add(new ErrorMessage(ilo2PowerInterface.getLineNumber(),
                                    resource.getString("hdr_interface_pane_name_miss"), 1));
                        }
                        else if(ValidationUtils.isLengthBiggerThan(ilo2PowerInterface.getInterfaceName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(ilo2PowerInterface.getLineNumber(),
                                    resource.getString("hdr_interface_pane_name_long"), 1));
                        }
                        else {
                            if (!"DELETE".equals(ilo2PowerInterface.getCommand())) {
                                if(ValidationUtils.checkEmptyString(ilo2PowerInterface.getIpAddress()))    {
                                    collErrors.add(new ErrorMessage(ilo2PowerInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_host_address_miss"), 1));
                                    continue;
                                }
                                else if(!ValidationUtils.validateAddress(ilo2PowerInterface.getIpAddress(),
                                            ctx.getAccess().getLoginSession().getDnsEnabled()))    {
                                    collErrors.add(new ErrorMessage(ilo2PowerInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_host_address_wrong"), 1));
                                    continue;
                                }
                                else if("ADD".equals(ilo2PowerInterface.getCommand()))    {
                                    if(!ValidationUtils.checkEmptyString(ilo2PowerInterface.getUsername())
                                            && ValidationUtils.isLengthBiggerThan(ilo2PowerInterface.getUsername().trim(), 64))   {
                                        collErrors.add(new ErrorMessage(ilo2PowerInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_username_long",
                                                        new String[] {String.valueOf(64)}), 1));
                                        continue;
                                    }
                                    else if(!ValidationUtils.checkEmptyString(ilo2PowerInterface.getPassword())
                                            && ValidationUtils.isLengthBiggerThan(ilo2PowerInterface.getPassword().trim(), 64))   {
                                        collErrors.add(new ErrorMessage(ilo2PowerInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_password_long",
                                                        new String[] {String.valueOf(64)}), 1));
                                        continue;
                                    }                                  
                                    else if(!ValidationUtils.checkEmptyString(ilo2PowerInterface.getServiceAccountName())
                                            && ValidationUtils.isLengthBiggerThan(ilo2PowerInterface.getServiceAccountName().trim(), 84))   {
                                        collErrors.add(new ErrorMessage(ilo2PowerInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_password_long",
                                                        new String[] {"84"}), 1));
                                        continue;
                                    }
                                    else if (ValidationUtils.checkEmptyString(ilo2PowerInterface.getUsername())
                                      && ValidationUtils.checkEmptyString(ilo2PowerInterface.getPassword())
                                      && ValidationUtils.checkEmptyString(ilo2PowerInterface.getServiceAccountName())) {
                                      collErrors.add(new ErrorMessage(ilo2PowerInterface.getLineNumber(),
                                                resource.getString("msg_bulk_nodes_import_user_service_miss"), 1));
                                      continue;
                                    }   
                                    else if(!ValidationUtils.checkEmptyString(ilo2PowerInterface.getDescription())
                                            && ValidationUtils.isLengthBiggerThan(ilo2PowerInterface.getDescription(), 160))    {
                                        collErrors.add(new ErrorMessage(ilo2PowerInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_description_long"), 1));
                                        continue;
                                    }
                                    else {
                                        if(doesSecondaryInterfaceExist(ilo2PowerInterface.getNodeName().trim()))    {
                                            collErrors.add(new ErrorMessage(ilo2PowerInterface.getLineNumber(),
                                                    resource.getString("msg_bulk_nodes_import_add_interface_to_secondary_port"), 1));
                                            continue;
                                        }
                                    }
                                }
                            }
                            isExistNode(ilo2PowerInterface.getNodeName(), ilo2PowerInterface);
                        }
                    }
                }
                                        
                // validate RsaKVMInterface
                for(RsaKVMInterface rsaKvmInterface:collRsaKVMInterfaces)    {
                    if(ValidationUtils.checkEmptyString(rsaKvmInterface.getNodeName().trim()))    {
                            collErrors.add(new ErrorMessage(rsaKvmInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_miss"), 1));
                    }
                    else if(ValidationUtils.isLengthBiggerThan(rsaKvmInterface.getNodeName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(rsaKvmInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_long"), 1));
                    }
                    else {
                        if(ValidationUtils.checkEmptyString(rsaKvmInterface.getInterfaceName()))    {
                            collErrors.add(new ErrorMessage(rsaKvmInterface.getLineNumber(),
                                    resource.getString("hdr_interface_pane_name_miss"), 1));
                        }
                        else if(ValidationUtils.isLengthBiggerThan(rsaKvmInterface.getInterfaceName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(rsaKvmInterface.getLineNumber(),
                                    resource.getString("hdr_interface_pane_name_long"), 1));
                        }
                        else {
                            if (!"DELETE".equals(rsaKvmInterface.getCommand())) {
                                if(ValidationUtils.checkEmptyString(rsaKvmInterface.getIpAddress()))    {
                                    collErrors.add(new ErrorMessage(rsaKvmInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_host_address_miss"), 1));
                                    continue;
                                }
                                else if(!ValidationUtils.validateAddress(rsaKvmInterface.getIpAddress(),
                                            ctx.getAccess().getLoginSession().getDnsEnabled()))    {
                                    collErrors.add(new ErrorMessage(rsaKvmInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_host_address_wrong"), 1));
                                    continue;
                                }
                                else if("ADD".equals(rsaKvmInterface.getCommand()))    {
                                    if(!ValidationUtils.checkEmptyString(rsaKvmInterface.getTCPPort()))    {
                                        if(!validateTcpPort(rsaKvmInterface.getTCPPort()))    {
                                            collErrors.add(new ErrorMessage(rsaKvmInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_tcpport_invalid",
                                                        new String[]   {String.valueOf(32)}), 1));
                                            continue;
                                        }
                                    } else {
                                        // A blank RSA KVM port on an ADD row defaults to 2000.
                                        rsaKvmInterface.setTCPPort(Integer.toString(2000));
                                    }
                                   
                                    if(!ValidationUtils.checkEmptyString(rsaKvmInterface.getUsername())
                                            && ValidationUtils.isLengthBiggerThan(rsaKvmInterface.getUsername().trim(), 64))   {
                                        collErrors.add(new ErrorMessage(rsaKvmInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_username_long",
                                                        new String[] {String.valueOf(64)}), 1));
                                        continue;
                                    }
                                    else if(!ValidationUtils.checkEmptyString(rsaKvmInterface.getPassword())
                                            && ValidationUtils.isLengthBiggerThan(rsaKvmInterface.getPassword().trim(), 64))   {
                                        collErrors.add(new ErrorMessage(rsaKvmInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_password_long",
                                                        new String[] {String.valueOf(64)}), 1));
                                        continue;
                                    }                                
                                    else if(!ValidationUtils.checkEmptyString(rsaKvmInterface.getServiceAccountName())
                                            && ValidationUtils.isLengthBiggerThan(rsaKvmInterface.getServiceAccountName().trim(), 84))   {
                                        collErrors.add(new ErrorMessage(rsaKvmInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_password_long",
                                                        new String[] {"84"}), 1));
                                        continue;
                                    }
                                    else if (ValidationUtils.checkEmptyString(rsaKvmInterface.getUsername())
                                      && ValidationUtils.checkEmptyString(rsaKvmInterface.getPassword())
                                      && ValidationUtils.checkEmptyString(rsaKvmInterface.getServiceAccountName())) {
                                      collErrors.add(new ErrorMessage(rsaKvmInterface.getLineNumber(),
                                                resource.getString("msg_bulk_nodes_import_user_service_miss"), 1));
                                      continue;
                                    }
                                    else if(!ValidationUtils.checkEmptyString(rsaKvmInterface.getDescription())
                                            && ValidationUtils.isLengthBiggerThan(rsaKvmInterface.getDescription(), 160))    {
                                        collErrors.add(new ErrorMessage(rsaKvmInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_description_long"), 1));
                                        continue;
                                    }
                                    else {
                                        if(doesSecondaryInterfaceExist(rsaKvmInterface.getNodeName().trim()))    {
                                            collErrors.add(new ErrorMessage(rsaKvmInterface.getLineNumber(),
                                                    resource.getString("msg_bulk_nodes_import_add_interface_to_secondary_port"), 1));
                                            continue;
                                        }
                                    }
                                }
                            }
                            isExistNode(rsaKvmInterface.getNodeName(), rsaKvmInterface);
                        }
                    }
                }
                                        
                // validate RsaPowerInterface
                for(RsaPowerInterface rsaPowerInterface:collRsaPowerInterfaces)    {
                    if(ValidationUtils.checkEmptyString(rsaPowerInterface.getNodeName()))    {
                            collErrors.add(new ErrorMessage(rsaPowerInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_miss"), 1));
                    }
                    else if(ValidationUtils.isLengthBiggerThan(rsaPowerInterface.getNodeName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(rsaPowerInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_long"), 1));
                    }
                    else {
                        if(ValidationUtils.checkEmptyString(rsaPowerInterface.getInterfaceName()))    {
                            collErrors.add(new ErrorMessage(rsaPowerInterface.getLineNumber(),
                                    resource.getString("hdr_interface_pane_name_miss"), 1));
                        }
                        else if(ValidationUtils.isLengthBiggerThan(rsaPowerInterface.getInterfaceName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(rsaPowerInterface.getLineNumber(),
                                    resource.getString("hdr_interface_pane_name_long"), 1));
                        }
                        else {
                            if (!"DELETE".equals(rsaPowerInterface.getCommand())) {
                                if(ValidationUtils.checkEmptyString(rsaPowerInterface.getIpAddress()))    {
                                    collErrors.add(new ErrorMessage(rsaPowerInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_host_address_miss"), 1));
                                    continue;
                                }
                                else if(!ValidationUtils.validateAddress(rsaPowerInterface.getIpAddress(),
                                            ctx.getAccess().getLoginSession().getDnsEnabled()))    {
                                    collErrors.add(new ErrorMessage(rsaPowerInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_host_address_wrong"), 1));
                                    continue;
                                }
                                else if("ADD".equals(rsaPowerInterface.getCommand()))    {
                                    if(!ValidationUtils.checkEmptyString(rsaPowerInterface.getUsername())
                                            && ValidationUtils.isLengthBiggerThan(rsaPowerInterface.getUsername().trim(), 64))   {
                                        collErrors.add(new ErrorMessage(rsaPowerInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_username_long",
                                                        new String[] {String.valueOf(64)}), 1));
                                        continue;
                                    }
                                    else if(!ValidationUtils.checkEmptyString(rsaPowerInterface.getPassword())
                                            && ValidationUtils.isLengthBiggerThan(rsaPowerInterface.getPassword().trim(), 64))   {
                                        collErrors.add(new ErrorMessage(rsaPowerInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_password_long",
                                                        new String[] {String.valueOf(64)}), 1));
                                        continue;
                                    }                                  
                                    else if(!ValidationUtils.checkEmptyString(rsaPowerInterface.getServiceAccountName())
                                        && ValidationUtils.isLengthBiggerThan(rsaPowerInterface.getServiceAccountName().trim(), 84))   {
                                        collErrors.add(new ErrorMessage(rsaPowerInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_password_long",
                                                        new String[] {"84"}), 1));
                                        continue;
                                    }
                                    else if (ValidationUtils.checkEmptyString(rsaPowerInterface.getUsername())
                                      && ValidationUtils.checkEmptyString(rsaPowerInterface.getPassword())
                                      && ValidationUtils.checkEmptyString(rsaPowerInterface.getServiceAccountName())) {
                                      collErrors.add(new ErrorMessage(rsaPowerInterface.getLineNumber(),
                                                resource.getString("msg_bulk_nodes_import_user_service_miss"), 1));
                                      continue;
                                    }
                                    else if(!ValidationUtils.checkEmptyString(rsaPowerInterface.getDescription())
                                            && ValidationUtils.isLengthBiggerThan(rsaPowerInterface.getDescription(), 160))    {
                                        collErrors.add(new ErrorMessage(rsaPowerInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_description_long"), 1));
                                        continue;
                                    }
                                    else {
                                        if(doesSecondaryInterfaceExist(rsaPowerInterface.getNodeName().trim()))    {
                                            collErrors.add(new ErrorMessage(rsaPowerInterface.getLineNumber(),
                                                    resource.getString("msg_bulk_nodes_import_add_interface_to_secondary_port"), 1));
                                            continue;
                                        }
                                    }
                                }
                            }
                            isExistNode(rsaPowerInterface.getNodeName(), rsaPowerInterface);
                        }
                    }
                }
                                        
                // validate IPMIInterface
                for(IPMIInterface ipmiInterface:collIpmiInterfaces)    {
                    if(ValidationUtils.checkEmptyString(ipmiInterface.getNodeName().trim()))    {
                            collErrors.add(new ErrorMessage(ipmiInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_miss"), 1));
                    }
                    else if(ValidationUtils.isLengthBiggerThan(ipmiInterface.getNodeName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(ipmiInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_long"), 1));
                    }
                    else {
                        if(ValidationUtils.checkEmptyString(ipmiInterface.getInterfaceName()))    {
                            collErrors.add(new ErrorMessage(ipmiInterface.getLineNumber(),
                                    resource.getString("hdr_interface_pane_name_miss"), 1));
                        }
                        else if(ValidationUtils.isLengthBiggerThan(ipmiInterface.getInterfaceName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(ipmiInterface.getLineNumber(),
                                    resource.getString("hdr_interface_pane_name_long"), 1));
                        }
                        else {
                            if (!"DELETE".equals(ipmiInterface.getCommand())) {
                                if(ValidationUtils.checkEmptyString(ipmiInterface.getIpAddress()))    {
                                    collErrors.add(new ErrorMessage(ipmiInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_host_address_miss"), 1));
                                    continue;
                                }
                                else if(!ValidationUtils.validateAddress(ipmiInterface.getIpAddress(),
                                            ctx.getAccess().getLoginSession().getDnsEnabled()))    {
                                    collErrors.add(new ErrorMessage(ipmiInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_host_address_wrong"), 1));
                                    continue;
                                }
                                else if("ADD".equals(ipmiInterface.getCommand()))    {

                                    // validate the UDP port
                                    if(!ValidationUtils.checkEmptyString(ipmiInterface.getUDPPort())
                                            && !validateTcpPort(ipmiInterface.getUDPPort()))    {
                                        collErrors.add(new ErrorMessage(ipmiInterface.getLineNumber(),
                                            resource.getMessage("msg_bulk_interface_import_interface_tcpport_invalid",
                                                    new String[]   {String.valueOf(32)}), 1));
                                        continue;
                                    }
                                    
                                    // A blank IPMI authentication on an ADD row defaults to
                                    // "Password".
                                    if(ValidationUtils.checkEmptyString(ipmiInterface.getAuthentication()))   {
                                        ipmiInterface.setAuthentication("Password");
                                    }
                                    
                                    if(!ValidationUtils.checkEmptyString(ipmiInterface.getInterval()))   {
                                        try {
                                           int interval = Integer.parseInt(ipmiInterface.getInterval());
                                           // The accepted interval is 30 to 50000 inclusive. For
                                           // example, 29 or 50001 adds an error, but the row still
                                           // continues through the remaining checks. Only a
                                           // non-numeric interval stops processing of the row.
                                           if(interval < 30 || interval > 50000)    {
                                               collErrors.add(new ErrorMessage(ipmiInterface.getLineNumber(),
                                                    resource.getString("msg_bulk_interface_import_interface_interval_invalid"),
                                                    1));
                                           }
                                        } catch(NumberFormatException nfe)   {
                                               collErrors.add(new ErrorMessage(ipmiInterface.getLineNumber(),
                                                    resource.getString("msg_bulk_interface_import_interface_interval_invalid"),
                                                    1));
                                               continue;
                                        }
                                    }
                                    else   {
                                        // A blank interval becomes "600".
                                        ipmiInterface.setInterval("600");
                                    }
                                   
                                    if(!ValidationUtils.checkEmptyString(ipmiInterface.getUsername())
                                            && ValidationUtils.isLengthBiggerThan(ipmiInterface.getUsername().trim(), 64))   {
                                        collErrors.add(new ErrorMessage(ipmiInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_username_long",
                                                        new String[] {String.valueOf(64)}), 1));
                                        continue;
                                    }
                                    else if(!ValidationUtils.checkEmptyString(ipmiInterface.getPassword())
                                            && ValidationUtils.isLengthBiggerThan(ipmiInterface.getPassword().trim(), 64))   {
                                        collErrors.add(new ErrorMessage(ipmiInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_password_long",
                                                        new String[] {String.valueOf(64)}), 1));
                                        continue;
                                    }                                  
                                    else if(!ValidationUtils.checkEmptyString(ipmiInterface.getServiceAccountName())
                                            && ValidationUtils.isLengthBiggerThan(ipmiInterface.getServiceAccountName().trim(), 84))   {
                                        collErrors.add(new ErrorMessage(ipmiInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_password_long",
                                                        new String[] {"84"}), 1));
                                        continue;
                                    }
                                    else if (ValidationUtils.checkEmptyString(ipmiInterface.getUsername())
                                      && ValidationUtils.checkEmptyString(ipmiInterface.getPassword())
                                      && ValidationUtils.checkEmptyString(ipmiInterface.getServiceAccountName())) {
                                      collErrors.add(new ErrorMessage(ipmiInterface.getLineNumber(),
                                                resource.getString("msg_bulk_nodes_import_user_service_miss"), 1));
                                      continue;
                                    }
                                    else if(!ValidationUtils.checkEmptyString(ipmiInterface.getDescription())
                                            && ValidationUtils.isLengthBiggerThan(ipmiInterface.getDescription(), 160))    {
                                        collErrors.add(new ErrorMessage(ipmiInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_description_long"), 1));
                                        continue;
                                    }
                                    else {
                                        if(doesSecondaryInterfaceExist(ipmiInterface.getNodeName().trim()))    {
                                            collErrors.add(new ErrorMessage(ipmiInterface.getLineNumber(),
                                                    resource.getString("msg_bulk_nodes_import_add_interface_to_secondary_port"), 1));
                                            continue;
                                        }
                                    }
                                }
                            }
                            isExistNode(ipmiInterface.getNodeName(), ipmiInterface);
                        }
                    }
                }
                                     
                // validate PowerInterface
                for(PowerInterface powerInterface:collPowerInterfaces)    {
                    if(ValidationUtils.checkEmptyString(powerInterface.getNodeName()))    {
                            collErrors.add(new ErrorMessage(powerInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_miss"), 1));
                    }
                    else if(ValidationUtils.isLengthBiggerThan(powerInterface.getNodeName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(powerInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_long"), 1));
                    }
                    else
                    {
                         // Managed power rows need an outlet name on ADD and have no
                         // interface-name or address checks.
                         if("ADD".equals(powerInterface.getCommand()))    {
                            if(ValidationUtils.checkEmptyString(powerInterface.getOutletName()))    {
                                collErrors.add(new ErrorMessage(powerInterface.getLineNumber(),
                                        resource.getString("msg_bulk_nodes_import_outlet_name_miss"), 1));
                                continue;
                            }
                            else if(doesSecondaryInterfaceExist(powerInterface.getNodeName().trim()))    {
                                collErrors.add(new ErrorMessage(powerInterface.getLineNumber(),
                                    resource.getString("msg_bulk_nodes_import_add_interface_to_secondary_port"), 1));
                                continue;
                            }
                        }
                        if(!ValidationUtils.checkEmptyString(powerInterface.getDescription())
                                && ValidationUtils.isLengthBiggerThan(powerInterface.getDescription(), 160))    {
                            collErrors.add(new ErrorMessage(powerInterface.getLineNumber(),
                                resource.getString("hdr_interface_pane_description_long"), 1));
                        }
                        else {
                            isExistNode(powerInterface.getNodeName(), powerInterface);
                        }
                    }
                }
                                    
                // validate PowerIQInterface
                for(PowerIQInterface powerIQInterface:collPowerIQInterfaces)    {
                    if(ValidationUtils.checkEmptyString(powerIQInterface.getNodeName()))    {
                            collErrors.add(new ErrorMessage(powerIQInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_miss"), 1));
                    }
                    else if(ValidationUtils.isLengthBiggerThan(powerIQInterface.getNodeName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(powerIQInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_long"), 1));
                    }
                    else {
                        if(ValidationUtils.checkEmptyString(powerIQInterface.getInterfaceName()))    {
                            collErrors.add(new ErrorMessage(powerIQInterface.getLineNumber(),
                                    resource.getString("hdr_interface_pane_name_miss"), 1));
                        }
                        else if(ValidationUtils.isLengthBiggerThan(powerIQInterface.getInterfaceName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(powerIQInterface.getLineNumber(),
                                    resource.getString("hdr_interface_pane_name_long"), 1));
                        }
                        else {
                            // PowerIQ ADD rows need an external key of at most 255 trimmed
                            // characters with no comma. They also need a managing device whose
                            // name is in the PowerIQ configurations cache.
                            if("ADD".equals(powerIQInterface.getCommand()))    {
                                 if(ValidationUtils.checkEmptyString(powerIQInterface.getExternalKey()))    {
                                    collErrors.add(new ErrorMessage(powerIQInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_external_key_miss"), 1));
                                    continue;
                                }
                                else if(ValidationUtils.isLengthBiggerThan(powerIQInterface.getExternalKey().trim(), 255))    {
                                    collErrors.add(new ErrorMessage(powerIQInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_external_key_long"), 1));
                                    continue;
                                }
                                else if(powerIQInterface.getExternalKey().trim().indexOf(",")>=0) {
                                    collErrors.add(new ErrorMessage(powerIQInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_external_key_wrong_char"), 1));
                                    continue;
                                }
                                else if(ValidationUtils.checkEmptyString(powerIQInterface.getManagingDevice()))    {
                                    collErrors.add(new ErrorMessage(powerIQInterface.getLineNumber(),
                                            resource.getString("msg_piq_name_missing"), 1));
                                    continue;
                                }
                                else if((ValidationUtils.isLengthBiggerThan(powerIQInterface.getExternalKey().trim(), 255)))    {
                                    collErrors.add(new ErrorMessage(powerIQInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_external_key_long"), 1));
                                    continue;
                                } 
                                else    {
                                    // check that the managing PowerIQ configuration exists
                                    Set clientNames = ctx.getDevicesPortsCache().getPowerIQConfigurationsCache().getNames();
                                    if(!clientNames.contains(powerIQInterface.getManagingDevice())) {
                                        collErrors.add(new ErrorMessage(powerIQInterface.getLineNumber(),
                                                resource.getString("msg_piq_not_exist"), 1));
                                        continue;
                                    }   

                                    else if(!ValidationUtils.checkEmptyString(powerIQInterface.getDescription())
                                            && ValidationUtils.isLengthBiggerThan(powerIQInterface.getDescription(), 160))    {
                                        collErrors.add(new ErrorMessage(powerIQInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_description_long"), 1));
                                        continue;
                                    }
                                    else {
                                        if(doesSecondaryInterfaceExist(powerIQInterface.getNodeName().trim()))    {
                                            collErrors.add(new ErrorMessage(powerIQInterface.getLineNumber(),
                                                    resource.getString("msg_bulk_nodes_import_add_interface_to_secondary_port"), 1));
                                            continue;
                                        }
                                    }                                
                                }
                            }
                            isExistNode(powerIQInterface.getNodeName(), powerIQInterface);
                        }
                    } 
                }
                
                // validate UCSKVMInterface
                for(UCSKVMInterface ucsInterface:collUCSKVMInterfaces)    {
                    if(ValidationUtils.checkEmptyString(ucsInterface.getNodeName().trim()))    {
                            collErrors.add(new ErrorMessage(ucsInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_miss"), 1));
                    }
                    else if(ValidationUtils.isLengthBiggerThan(ucsInterface.getNodeName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(ucsInterface.getLineNumber(),
                                    resource.getString("hdr_node_name_long"), 1));
                    }
                    else {
                        if(ValidationUtils.checkEmptyString(ucsInterface.getInterfaceName()))    {
                            collErrors.add(new ErrorMessage(ucsInterface.getLineNumber(),
                                    resource.getString("hdr_interface_pane_name_miss"), 1));
                        }
                        else if(ValidationUtils.isLengthBiggerThan(ucsInterface.getInterfaceName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(ucsInterface.getLineNumber(),
                                    resource.getString("hdr_interface_pane_name_long"), 1));
                        }
                        else {
                            // UCS KVM rows check both the host address and the target IP for every
                            // command except DELETE, and they use the same error messages for
                            // both.
                            if (!"DELETE".equals(ucsInterface.getCommand())) {
                                if(ValidationUtils.checkEmptyString(ucsInterface.getIpAddress()))    {
                                    collErrors.add(new ErrorMessage(ucsInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_host_address_miss"), 1));
                                    continue;
                                }
                                else if(!ValidationUtils.validateAddress(ucsInterface.getIpAddress(),
                                            ctx.getAccess().getLoginSession().getDnsEnabled()))    {
                                    collErrors.add(new ErrorMessage(ucsInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_host_address_wrong"), 1));
                                    continue;
                                }
                                else if(ValidationUtils.checkEmptyString(ucsInterface.getTargetIP()))    {
                                    collErrors.add(new ErrorMessage(ucsInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_host_address_miss"), 1));
                                    continue;
                                }
                                else if(!ValidationUtils.validateAddress(ucsInterface.getTargetIP(),
                                            ctx.getAccess().getLoginSession().getDnsEnabled()))    {
                                    collErrors.add(new ErrorMessage(ucsInterface.getLineNumber(),
                                            resource.getString("hdr_interface_pane_host_address_wrong"), 1));
                                    continue;
                                }
                                else  {
                                    // validate TCP port 
                                    if(!ValidationUtils.checkEmptyString(ucsInterface.getTCPPort()))    {
                                        if(!validateTcpPort(ucsInterface.getTCPPort()))    {
                                            collErrors.add(new ErrorMessage(ucsInterface.getLineNumber(),
                                                resource.getMessage("msg_bulk_interface_import_interface_tcpport_invalid",
                                                        new String[]   {String.valueOf(32)}), 1));
                                            continue;
                                        }
                                    }
                                    else   {
                                        // A blank UCS port defaults to 3389. Unlike the other
                                        // types, this default is applied to UPDATE rows as well as
                                        // ADD rows.
                                        ucsInterface.setTCPPort(Integer.toString(3389));
                                    }                                       
                                }
                            }

                            if("ADD".equals(ucsInterface.getCommand()))   {
                                if(!ValidationUtils.checkEmptyString(ucsInterface.getUsername())
                                        && ValidationUtils.isLengthBiggerThan(ucsInterface.getUsername().trim(), 64))   {
                                    collErrors.add(new ErrorMessage(ucsInterface.getLineNumber(),
                                        resource.getMessage("msg_bulk_interface_import_interface_username_long",
                                                new String[] {String.valueOf(64)}), 1));
                                    continue;
                                }
                                else if(!ValidationUtils.checkEmptyString(ucsInterface.getPassword())
                                        && ValidationUtils.isLengthBiggerThan(ucsInterface.getPassword().trim(), 64))   {
                                    collErrors.add(new ErrorMessage(ucsInterface.getLineNumber(),
                                        resource.getMessage("msg_bulk_interface_import_interface_password_long",
                                                new String[] {String.valueOf(64)}), 1));
                                    continue;
                                }
                                else   {
                                    // As with RDP, the service account must exist in the snapshot
                                    // before its length is checked.
                                    if(!ValidationUtils.checkEmptyString(ucsInterface.getServiceAccountName()))   {
                                        if(!serviceAccountNames.contains(ucsInterface.getServiceAccountName()))   {
                                            collErrors.add(new ErrorMessage(ucsInterface.getLineNumber(),
                                                    resource.getMessage("msg_bulk_interface_import_service_account_not_exist",
                                                            new String[]    {ucsInterface.getServiceAccountName()}), 1));
                                            continue;
                                        }
                                        else if(ValidationUtils.isLengthBiggerThan(ucsInterface.getServiceAccountName().trim(), 84))   {
                                            collErrors.add(new ErrorMessage(ucsInterface.getLineNumber(),
                                                    resource.getMessage("msg_bulk_interface_import_interface_password_long",
                                                            new String[] {"84"}), 1));
                                            continue;
                                        }
                                    }
                                }
                                    
                                if(!ValidationUtils.checkEmptyString(ucsInterface.getDescription())
                                        && ValidationUtils.isLengthBiggerThan(ucsInterface.getDescription(), 160))    {
                                    collErrors.add(new ErrorMessage(ucsInterface.getLineNumber(),
                                        resource.getString("hdr_interface_pane_description_long"), 1));
                                    continue;
                                }
                                else {
                                    if(doesSecondaryInterfaceExist(ucsInterface.getNodeName().trim()))    {
                                        collErrors.add(new ErrorMessage(ucsInterface.getLineNumber(),
                                                resource.getString("msg_bulk_nodes_import_add_interface_to_secondary_port"), 1));
                                        continue;
                                    }
                                }
                            }
                            isExistNode(ucsInterface.getNodeName(), ucsInterface);
                        }
                    }
                }
                                     
                // Validate Cat elements
                for(CatElement catElement:collCatElement)    {
                    // Category rows need a node, a category name and an element name. They have no
                    // command-specific checks.
                    if(ValidationUtils.checkEmptyString(catElement.getNodeName().trim()))    {
                            collErrors.add(new ErrorMessage(catElement.getLineNumber(),
                                    resource.getString("hdr_node_name_miss"), 1));
                    }
                    else if(ValidationUtils.isLengthBiggerThan(catElement.getNodeName().trim(), 64))    {
                            collErrors.add(new ErrorMessage(catElement.getLineNumber(),
                                    resource.getString("hdr_node_name_long"), 1));
                    }
                    else {
                        if(ValidationUtils.checkEmptyString(catElement.getCategoryName()))    {
                            collErrors.add(new ErrorMessage(catElement.getLineNumber(),
                                    resource.getString("msg_bulk_category_import_category_name_miss"), 1));
                        }
                        else if(ValidationUtils.checkEmptyString(catElement.getElementName()))    {
                            collErrors.add(new ErrorMessage(catElement.getLineNumber(),
                                    resource.getString("msg_bulk_category_import_element_name_miss"), 1));
                        }
                        else   {
                            isExistNode(catElement.getNodeName(), catElement);
                        }
                    }
                }                

                // The file is marked validated even when errors were collected. Errors are
                // reported through collErrors, not through the return value.
                setFileValidated(true);
            }
            catch(Exception e)
            {
                // Any runtime failure, including the null dereferences on missing fields, ends
                // validation here. The exception message is returned instead of Boolean.TRUE, and
                // the file is not marked validated.
                e.printStackTrace();
                return  e.getMessage();
            }
            return Boolean.valueOf(true);
        }
    }
}
