/*
 * Stores the game's id and name from an SDK Option in the default preferences and reads them back,
 * each an empty string before any save. save reports failure through the callback when no option
 * was given; otherwise it reports success after both values are written.
 */
package com.cylanex.sdk.ui.data.db;

import com.cylanex.sdk.core.util.PreferencesHelper;
import com.cylanex.sdk.open.data.Option;

public class OptionManager {

    private static volatile OptionManager manager;

    public static OptionManager with() {
        if (manager == null) {
            synchronized (OptionManager.class) {
                if (manager == null) {
                    manager = new OptionManager();
                }
            }
        }
        return manager;
    }

    /**
     * A null option is one that Option.checkOptionParams refused.
     */
    public void save(Option option, Option.OnOptionSaveCallback callback) {
        // Returns before writing anything, so values from an earlier save stay in place.
        if (option == null) {
            callback.onFailure("请检查SDK初始化参数gameId与ipAddress");
            return;
        }
        PreferencesHelper.getDefault().put("option_game_id", option.getGameId());
        PreferencesHelper.getDefault().put("option_game_name", option.getGameName());
        callback.onSuccess(option);
    }

    public String getGameId() {
        return PreferencesHelper.getDefault().getString("option_game_id", "");
    }

    public String getGameName() {
        return PreferencesHelper.getDefault().getString("option_game_name", "");
    }
}
