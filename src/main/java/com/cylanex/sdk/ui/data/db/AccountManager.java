/*
 * Keeps the logged-in account in the default preferences as plain string keys: the main account
 * under fixed names, a chosen secondary account under the same names prefixed "secondary_", and
 * past login names under "login_records" as newline-joined text. Readers rebuild Account and
 * SecondaryAccountLoginResult by gathering those keys into a JSONObject. A missing key reads as an
 * empty string, and clearing writes empty strings rather than removing keys. A non-empty token
 * marks the main account as logged in, and a non-empty play token marks the secondary one.
 */
package com.cylanex.sdk.ui.data.db;

import android.text.TextUtils;

import com.cylanex.sdk.core.callback.Callback;
import com.cylanex.sdk.core.util.KeyValue;
import com.cylanex.sdk.core.util.PreferencesHelper;
import com.cylanex.sdk.ui.auth.AuthType;
import com.cylanex.sdk.ui.data.model.Account;
import com.cylanex.sdk.ui.data.model.LoginRecord;
import com.cylanex.sdk.ui.data.model.SecondaryAccountLoginResult;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AccountManager {

    /**
     * Keys of the main account; read() and clearAccount both walk this list, so a new stored field
     * must be added here as well as in save.
     */
    private static final String[] ACCOUNT = {"token", "uid", "username", "nickname", "realName", "idCard"};
    /**
     * Stored with the "secondary_" prefix, e.g. "uid" under "secondary_uid".
     */
    private static final String[] SECONDARY = {"uid", "nickname", "userPlayToken"};
    private static volatile AccountManager manager;

    public static AccountManager with() {
        if (manager == null) {
            synchronized (AccountManager.class) {
                if (manager == null) {
                    manager = new AccountManager();
                }
            }
        }
        return manager;
    }

    /**
     * Stores the account, adds the name to the login records, then calls onSaved with true.
     */
    public void save(Account account, String name, AuthType authType, Callback.Callable<Boolean> onSaved) {
        put("token", account.getToken());
        put("uid", account.getUid());
        put("username", account.getUsername());
        put("nickname", account.getNickname());
        put("realName", account.getRealName());
        put("idCard", account.getIdCard());
        // A LinkedHashSet puts the newest name first and drops its older copy: with records "a"
        // then "b", saving "b" gives "b" then "a".
        Set<String> names = new LinkedHashSet<>();
        names.add(name);
        for (LoginRecord record : getLoginRecords()) {
            names.add(record.getAccount());
        }
        put("login_records", TextUtils.join("\n", names));
        // Reports true straight after writing; nothing here reports false.
        onSaved.call(true);
    }

    public Account getAccount() {
        // A stored account counts only while its token is non-empty, so after clearAccount this
        // returns null.
        return isAuthToken() ? new Account(read("", ACCOUNT)) : null;
    }

    /**
     * Newest first, one per account name.
     */
    public List<LoginRecord> getLoginRecords() {
        List<LoginRecord> records = new ArrayList<>();
        // An empty stored value gives an empty list.
        for (String name : TextUtils.split(get("login_records"), "\n")) {
            records.add(new LoginRecord(name));
        }
        return records;
    }

    public String getToken() {
        return get("token");
    }

    /**
     * The uid the player plays with: the chosen secondary account's once one is saved, else the
     * main account's.
     */
    public String getUid() {
        String uid = get("secondary_uid");
        // For example, with no secondary uid stored and a main uid of 42, this returns 42.
        return TextUtils.isEmpty(uid) ? get("uid") : uid;
    }

    public boolean isAuthToken() {
        return !TextUtils.isEmpty(getToken());
    }

    public void modifyAccount(KeyValue keyValue) {
        // Writes whatever key it is given, so only a key from ACCOUNT changes what getAccount
        // returns.
        put(keyValue.getKey(), keyValue.getValue());
    }

    public void modifyRealName(String realName, String idCard) {
        put("realName", realName);
        put("idCard", idCard);
    }

    /**
     * Only the main account's keys are blanked; the secondary account and the login records stay.
     */
    public void clearAccount() {
        for (String key : ACCOUNT) {
            put(key, "");
        }
    }

    public void saveSecondaryAccount(SecondaryAccountLoginResult result) {
        put("secondary_uid", result.getUid());
        put("secondary_nickname", result.getNickname());
        put("secondary_userPlayToken", result.getUserPlayToken());
    }

    public SecondaryAccountLoginResult getSecondaryAccount() {
        // Presence depends on the play token alone; a stored uid without a play token still reads
        // as no secondary account.
        return TextUtils.isEmpty(getUserPlayToken()) ? null : new SecondaryAccountLoginResult(read("secondary_", SECONDARY));
    }

    public String getUserPlayToken() {
        return get("secondary_userPlayToken");
    }

    public void clearSecondaryAccount() {
        for (String key : SECONDARY) {
            put("secondary_" + key, "");
        }
    }

    private JSONObject read(String prefix, String[] keys) {
        Map<String, String> values = new HashMap<>();
        for (String key : keys) {
            values.put(key, get(prefix + key));
        }
        // The values become string members, which the model constructors read with optString.
        return new JSONObject(values);
    }

    private String get(String key) {
        // A missing key reads as the empty string, never null.
        return PreferencesHelper.getDefault().getString(key, "");
    }

    private void put(String key, String value) {
        PreferencesHelper.getDefault().put(key, value);
    }
}
