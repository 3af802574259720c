/*
 * Builds the command bundle that requests send to the communication service. The constructor
 * records the creation time and the install date from the client config, and flags a refresh when
 * the request was created after that install date. createBundle collects the fields the service
 * receives: the next host in a rotating list, client and device identifiers, encoded settings and
 * change list when their versions have moved, and plugin names with versions. startConfigService
 * sends the "config" command, and subclasses supply handleIntent.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calldorado.android.ClientConfig;
import com.calldorado.android.XMLAttributes;
import com.calldorado.android.db.dao.ReEngagementDao;
import com.calldorado.android.service.CalldoradoCommunicationService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

public abstract class BaseServiceRequest {

    private static final String logTag = BaseServiceRequest.class.getSimpleName();
    protected final Date createdAt;
    /**
     * A new Date built from the install date's milliseconds, so later changes to the config's own
     * Date object do not reach it.
     */
    protected final Date lastUpdate;
    protected volatile static boolean isRunning;
    protected static final ReentrantLock lock = new ReentrantLock();
    protected Context context;
    protected CoreManager manager;
    /**
     * True when createdAt falls after the install date; for example, a request built a day after
     * install gets true, while one built at the same millisecond gets false.
     */
    protected boolean needsRefresh;
    protected Intent intent;
    protected BaseServiceRequest next;
    protected static final List<Thread> threads = new CopyOnWriteArrayList<>();

    public BaseServiceRequest(Context context) {
        this.createdAt = Calendar.getInstance(TimeZone.getDefault()).getTime();
        this.context = context;
        this.manager = CoreManager.getInstance(context.getApplicationContext());
        this.lastUpdate = new Date(this.manager.getClientConfig().getInstallDate().getTime());
        this.needsRefresh = this.createdAt.after(this.lastUpdate);
    }

    public void setNext(BaseServiceRequest request) {
        this.next = request;
    }

    public abstract void handleIntent(Intent intent);

    /**
     * Besides building the extras, this stores the advanced host index in the client config, so
     * each call moves on to the next host.
     */
    protected Bundle createBundle(String command) {
        Bundle bundle = new Bundle();
        String host = null;
        String clid = null;
        ClientConfig config = manager.getClientConfig();
        int hostIndex = config.getHostIndex();
        List<String> hosts = config.getHostList();
        // rotate to the next host, wrapping around at the end of the list
        if (hostIndex + 1 >= hosts.size()) {
            // Example with three hosts: a stored index of 2 gives 2 + 1 >= 3, so index 0 is used;
            // a stored index of 0 gives 1. The list needs at least one entry for get to succeed.
            hostIndex = 0;
        } else {
            hostIndex++;
        }
        host = hosts.get(hostIndex);
        config.setHostIndex(hostIndex);
        bundle.putString("host", host);
        clid = manager.getClientConfig().getClid();
        // A clid of "0" sends the guid in its place, and only then are the package, market, app
        // version, diid, acid and app name added.
        if (clid.equals("0")) {
            clid = manager.getClientConfig().getGuid();
            Logger.debug(logTag, "createBundle CLID (guid) = " + clid);
            bundle.putString("package", context.getPackageName());
            bundle.putString("am", manager.getAppMarket());
            bundle.putString("av", manager.getAppVersion());
            bundle.putString("diid", manager.getClientConfig().getDiid());
            bundle.putString("acid", manager.getClientConfig().getAcid());
            bundle.putString("name", XMLAttributes.getInstance(context.getApplicationContext()).getAppName());
        }
        bundle.putString("clid", clid);
        bundle.putString("bnid", manager.getBnid());
        if(manager.getClientConfig().getPackageKey() != null) {
            bundle.putString("pkid", manager.getClientConfig().getPackageKey().getId());
        } else {
            // Without a package key the id is sent as "0".
            bundle.putString("pkid", "0");
        }
        bundle.putString("sdks", "dfp:9.4.0,facebook:4.22.0,mopub:4.13.0,smaato:5.0.8,flurry:6.4.2");
        bundle.putString("apid", manager.getClientConfig().getApid());
        bundle.putString("rseq", manager.getClientConfig().getRseq());
        bundle.putString("adid", manager.getAdId(context.getApplicationContext()));
        bundle.putString("bpid", manager.getBpidInfo().getId());
        bundle.putBoolean("addt", manager.getClientConfig().isAddt());
        bundle.putString("said", manager.getClientConfig().getSaid());
        bundle.putBoolean("premium", !manager.getClientConfig().isFree());
        bundle.putString("suid", manager.getClientConfig().getSuid());
        bundle.putString("fuid", manager.getClientConfig().getFuidInfo().getId());
        bundle.putString("taid", manager.getSessionData().getTaid());
        bundle.putString("mcc", manager.getMcc(context.getApplicationContext()));
        bundle.putString("mnc", manager.getMnc(context.getApplicationContext()));
        bundle.putString("command", command);
        bundle.putString("spid", manager.getSpidInfo().getId()); // spid
        // Math.min keeps the logged prefix in bounds for a clid shorter than three characters.
        Logger.debug(logTag, "clid.substring(0, 3) = " + clid.substring(0, Math.min(3, clid.length())));
        // Settings go out only when the current setting version differs from the stored one and
        // the clid is longer than three characters and does not start with "bx-"; a clid of
        // "bx-123" sends none even when the versions differ.
        if(manager.getClientConfig().getSettingVersion() != manager.getClientConfig().getStoredSettingVersion()
                && clid != null && clid.length() > 3 && !clid.substring(0, 3).equals("bx-")) {
            final SettingsEncoder settings = new SettingsEncoder();
            settings.setVersion(manager.getClientConfig().getSettingVersion());
            settings.setClid(clid);
            settings.prepare();
            settings.setData(manager.getClientConfig().getSettingData());
            bundle.putString("setting", SettingsEncoder.encode(settings).toString());
        }
        // Sent only when a change list exists and its version differs from the stored version; a
        // null list skips the version check.
        if (manager.getClientConfig().getChangeList() != null && manager.getClientConfig().getChangeList().getVersion() != manager.getClientConfig().getStoredChangeListVersion()) {
            bundle.putString("changelist", ChangeListEncoder.encode(manager.getClientConfig().getChangeList()).toString());
        }
        // reid = ReEngagement list Id (string)
        bundle.putString("reid", ReEngagementDao.getInstance(context.getApplicationContext()).getReEngagementListID());

        // xlid = XMLAttributes list Id, "0" when no attributes are available
        XMLAttributes xa = XMLAttributes.getInstance(context);
        String xlidS = "0";
        if(xa != null) {
            xlidS = xa.getXlid();
        }
        bundle.putString("xlid", xlidS);

        // plugins stuff
        ArrayList<String> listNames = new ArrayList<String>();
        ArrayList<String> listVers = new ArrayList<String>();

        PluginList pluginList = manager.getSessionData().getPluginList();
        if(pluginList != null) {
            for (PluginInfo pInfo : pluginList.getPlugins()) {
                listNames.add(pInfo.getName());
                listVers.add(pInfo.getVersion());
            }
        }
        bundle.putStringArrayList("list_names", listNames); // list_names
        bundle.putStringArrayList("list_vers", listVers); // list_vers
        bundle.putBoolean("tenjin", manager.getClientConfig().isTenjin()); // tenjin
        return bundle;
    }

    /**
     * Starts the communication service with the "config" bundle, so each call also advances the
     * stored host index.
     */
    protected void startConfigService() {
        Intent intent = new Intent(context, CalldoradoCommunicationService.class);
        intent.putExtras(createBundle("config"));
        context.startService(intent);
    }
}
