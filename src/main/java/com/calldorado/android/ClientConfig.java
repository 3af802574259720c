/*
 * Gives typed access to what the SDK's server assigns, read from the shared preferences, where
 * each default means not assigned. Only guid and hostIndex are written here. The host list falls
 * back to the host_list resource split at commas. The package key and the change list are null
 * when absent instead of holding a default. The install date comes from the package manager.
 */
package com.calldorado.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import app.core.ChangeList;
import app.core.IdInfo;

import com.daldato.calleridpro.R;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * The client's config. What the SDK's server assigns is read from the SDK's preferences, where its
 * answer leaves it; the defaults mean "not assigned yet".
 */
public class ClientConfig {
    private final Context context;
    private final SharedPreferences prefs;

    public ClientConfig(Context context, SharedPreferences prefs) {
        this.context = context;
        this.prefs = prefs;
    }

    public int getHostIndex() {
        // Position within getHostList, not bounded here. The config request test expects it to run
        // from 0 through b and c and wrap back to 0 over three hosts.
        return prefs.getInt("hostIndex", 0);
    }

    public void setHostIndex(int hostIndex) {
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // read right after sees the new index.
        prefs.edit().putInt("hostIndex", hostIndex).apply();
    }

    public List<String> getHostList() {
        // A stored "hosts" value overrides the resource, so "a,b,c" gives three hosts.
        // Arrays.asList returns a fixed-size list.
        return Arrays.asList(prefs.getString("hosts", context.getString(R.string.host_list)).split(","));
    }

    public String getClid() {
        return prefs.getString("clid", "0");
    }

    /** A random id made on first use and kept. */
    public String getGuid() {
        String guid = prefs.getString("guid", null);
        // The first call makes and stores a 36-character UUID string, and later calls return the
        // stored one. The app start test expects this value as the request's clid on a fresh
        // install.
        if (guid == null) {
            guid = UUID.randomUUID().toString();
            prefs.edit().putString("guid", guid).apply();
        }
        return guid;
    }

    public String getDiid() {
        return prefs.getString("diid", "0");
    }

    public String getAcid() {
        return prefs.getString("acid", "0");
    }

    public IdInfo getPackageKey() {
        // contains tells an unassigned key apart from a stored value, so the result is null
        // instead of an IdInfo holding "0".
        return prefs.contains("pkid") ? new IdInfo(prefs.getString("pkid", "0")) : null;
    }

    public String getApid() {
        return prefs.getString("apid", "0");
    }

    public String getRseq() {
        return prefs.getString("rseq", "0");
    }

    public boolean isAddt() {
        return prefs.getBoolean("addt", false);
    }

    public String getSaid() {
        return prefs.getString("said", "0");
    }

    public boolean isFree() {
        // Defaults to true, unlike the other boolean flags here, which default to false.
        return prefs.getBoolean("free", true);
    }

    public String getSuid() {
        return prefs.getString("suid", "0");
    }

    public IdInfo getFuidInfo() {
        return new IdInfo(prefs.getString("fuid", "0"));
    }

    public int getSettingVersion() {
        return prefs.getInt("settingVersion", 0);
    }

    public int getStoredSettingVersion() {
        return prefs.getInt("storedSettingVersion", 0);
    }

    public String getSettingData() {
        // Null rather than "0" when nothing is stored.
        return prefs.getString("settingData", null);
    }

    public ChangeList getChangeList() {
        // Null until a version is stored. The bundle test expects a changelist to be sent once
        // this is set, and dropped once storedChangeListVersion equals it.
        return prefs.contains("changeListVersion") ? new ChangeList(prefs.getInt("changeListVersion", 0)) : null;
    }

    public int getStoredChangeListVersion() {
        return prefs.getInt("storedChangeListVersion", 0);
    }

    public boolean isTenjin() {
        return prefs.getBoolean("tenjin", false);
    }

    public Date getInstallDate() {
        try {
            // firstInstallTime is in milliseconds since the epoch, which is what Date takes.
            return new Date(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
