// Stand-in for a Power IQ power manager (the server that the Power IQ web-service client calls), held in memory: its credentials and IT devices with the power states of their outlets come from servers.properties (kind piq); it finds devices, switches their outlets in a job that completes at once, and keeps the states it is given.
package com.cydavik.standin;

import com.cydavik.piq.webservices.WSSecurity.SecurityType;
import com.cydavik.piq.webservices.types.Device;
import com.cydavik.piq.webservices.types.EdmEntityList;
import com.cydavik.piq.webservices.types.EdmEntityNameType;
import com.cydavik.piq.webservices.types.EdmEntityPowerControl;
import com.cydavik.piq.webservices.types.EdmEntityPowerControlCommand;
import com.cydavik.piq.webservices.types.EdmEntityPowerControlResponse;
import com.cydavik.piq.webservices.types.FindEdmEntities;
import com.cydavik.piq.webservices.types.FindEdmEntitiesResponse;
import com.cydavik.piq.webservices.types.GetJob;
import com.cydavik.piq.webservices.types.GetJobMessages;
import com.cydavik.piq.webservices.types.GetJobMessagesResponse;
import com.cydavik.piq.webservices.types.GetJobResponse;
import com.cydavik.piq.webservices.types.Job;
import com.cydavik.piq.webservices.types.JobMessage;
import com.cydavik.piq.webservices.types.JobMessageLevelType;
import com.cydavik.piq.webservices.types.JobStatusType;
import com.cydavik.piq.webservices.types.Outlet;
import com.cydavik.piq.webservices.types.PowerStateType;
import com.cydavik.piq.webservices.types.QueryConditionPredicateType;
import com.cydavik.piq.webservices.types.QueryConditionType;
import com.cydavik.piq.webservices.types.QueryOrderTypeDirection;
import com.cydavik.piq.webservices.types.QueryPageType;
import com.cydavik.piq.webservices.types.Result;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps one in-memory server per address:port, built on the first lookup from the device.*
 * settings, where each comma-separated on/off value becomes the state of one outlet; a lookup with
 * no matching settings caches null for that key. A device search starts from the device keys in
 * sorted order and keeps only keys found in each equality condition's values, so several
 * conditions must all match. It then reverses the list when the first order is descending and cuts
 * one page from it. A power command overwrites every outlet of each named device and stores the
 * job's messages under an id from a counter, which getJob and getJobMessages then look up. The
 * public methods that read or change devices or jobs are synchronized on the instance.
 */
public class PowerIQServer {
	private static final Map<String, PowerIQServer> servers = new HashMap<String, PowerIQServer>();

	private final String address;
	private final TreeMap<String, String> settings;
	/** The outlet states of each IT device, by external key. */
	private final TreeMap<String, PowerStateType[]> devices = new TreeMap<String, PowerStateType[]>();
	private final Map<String, JobMessage[]> jobMessages = new HashMap<String, JobMessage[]>();
	private int lastJobId;

	private PowerIQServer(String address, TreeMap<String, String> settings) {
		this.address = address;
		this.settings = settings;
		for (Map.Entry<String, String> e : settings.entrySet())
			if (e.getKey().startsWith("device.")) {
				String[] values = e.getValue().split("\\s*,\\s*");
				PowerStateType[] outlets = new PowerStateType[values.length];
				for (int i = 0; i < values.length; i++)
					outlets[i] = state(values[i]);
				devices.put(e.getKey().substring("device.".length()), outlets);
			}
	}

	/** The Power IQ that answers at address:port, or null if the settings hold none. */
	public static synchronized PowerIQServer at(String address, int port) {
		String key = address + ":" + port;
		if (!servers.containsKey(key)) {
			TreeMap<String, String> settings = StandInServers.get("piq", address, port);
			servers.put(key, settings == null ? null : new PowerIQServer(address, settings));
		}
		return servers.get(key);
	}

	/** True if the WS-Security header carries the user name and password of the settings. */
	public boolean accepts(SecurityType security) {
		return security != null && security.getUsernameToken() != null
				&& StandInServers.accepts(settings, security.getUsernameToken().getUsername(), security.getUsernameToken().getPassword());
	}

	/** Finds IT devices whose external key or name equals one of the condition's values, in name order, one page. */
	public synchronized FindEdmEntitiesResponse findEdmEntities(FindEdmEntities request) {
		if (!EdmEntityNameType.Device.equals(request.getEntityName()))
			return new FindEdmEntitiesResponse(new Result("Failed"), new String[] { "Unsupported entity " + request.getEntityName() }, null);
		List<String> keys = new ArrayList<String>(devices.keySet());
		if (request.getQuery() != null && request.getQuery().getConditions() != null
				&& request.getQuery().getConditions().getCondition() != null)
			for (QueryConditionType condition : request.getQuery().getConditions().getCondition()) {
				if (!QueryConditionPredicateType.equal.equals(condition.getPredicate())
						|| !("externalKey".equals(condition.getField()) || "name".equals(condition.getField())))
					return new FindEdmEntitiesResponse(new Result("Failed"),
							new String[] { "Unsupported condition " + condition.getField() + " " + condition.getPredicate() }, null);
				keys.retainAll(Arrays.asList(condition.getValues().getValue()));
			}
		if (request.getQuery() != null && request.getQuery().getOrders() != null && request.getQuery().getOrders().getOrder() != null
				&& request.getQuery().getOrders().getOrder().length > 0
				&& QueryOrderTypeDirection.descending.equals(request.getQuery().getOrders().getOrder()[0].getDirection()))
			Collections.reverse(keys);
		QueryPageType page = request.getQuery() == null ? null : request.getQuery().getPage();
		if (page != null)
			keys = keys.subList(Math.min(page.getOffset(), keys.size()), Math.min(page.getOffset() + page.getLimit(), keys.size()));
		Device[] found = new Device[keys.size()];
		for (int i = 0; i < found.length; i++)
			found[i] = device(keys.get(i));
		return new FindEdmEntitiesResponse(new Result("Success"), null, new EdmEntityList(found));
	}

	/** Sets every outlet of the commands' devices to the commands' power state, in a job that completes at once. */
	public synchronized EdmEntityPowerControlResponse powerControl(EdmEntityPowerControl request) {
		List<String> errors = new ArrayList<String>();
		List<JobMessage> messages = new ArrayList<JobMessage>();
		String jobId = String.valueOf(++lastJobId);
		String time = new Date().toString();
		for (EdmEntityPowerControlCommand command : request.getCommands()) {
			PowerStateType state = command.getPowerControl().getState();
			for (Device device : command.getDevices()) {
				PowerStateType[] outlets = devices.get(device.getExternalKey());
				if (outlets == null) {
					errors.add("No device with the external key " + device.getExternalKey());
					continue;
				}
				Arrays.fill(outlets, state);
				System.out.println("Power IQ stand-in " + address + ": the outlets of " + device.getExternalKey() + " are " + state);
				messages.add(new JobMessage(jobId, time, time, JobMessageLevelType.INFO, "Device " + device.getExternalKey() + " powered " + state, null));
			}
		}
		if (!errors.isEmpty())
			return new EdmEntityPowerControlResponse(new Result("Failed"), errors.toArray(new String[errors.size()]), null);
		jobMessages.put(jobId, messages.toArray(new JobMessage[messages.size()]));
		return new EdmEntityPowerControlResponse(new Result("Success"), null, job(jobId));
	}

	public synchronized GetJobResponse getJob(GetJob request) {
		String id = request.getJob().getId();
		if (!jobMessages.containsKey(id))
			return new GetJobResponse(new Result("Failed"), new String[] { "No job with the id " + id }, null);
		return new GetJobResponse(new Result("Success"), null, job(id));
	}

	public synchronized GetJobMessagesResponse getJobMessages(GetJobMessages request) {
		String id = request.getJob().getId();
		if (!jobMessages.containsKey(id))
			return new GetJobMessagesResponse(new String[] { "No job with the id " + id }, null);
		return new GetJobMessagesResponse(null, jobMessages.get(id));
	}

	private Device device(String key) {
		Device device = new Device();
		device.setExternalKey(key);
		device.setName(key);
		PowerStateType[] states = devices.get(key);
		Outlet[] outlets = new Outlet[states.length];
		for (int i = 0; i < states.length; i++)
			outlets[i] = new Outlet("Outlet " + (i + 1), states[i]);
		device.setOutlets(outlets);
		return device;
	}

	private static Job job(String id) {
		Job job = new Job();
		job.setId(id);
		job.setStatus(JobStatusType.COMPLETED);
		return job;
	}

	private static PowerStateType state(String value) {
		if ("on".equals(value))
			return PowerStateType.ON;
		if ("off".equals(value))
			return PowerStateType.OFF;
		throw new IllegalArgumentException("Unknown outlet state " + value + " in the stand-in servers' settings (on or off)");
	}
}
