/*
 * Bundles the plugin's API wrappers so outside code can reach all of them through one object. Each
 * model is built once along with the manager, and every getter hands back that same instance. The
 * models keep no fields of their own and forward every call to static utility classes.
 */
package com.zenvirix.edprison.api;

import com.zenvirix.edprison.api.models.AutosellModel;
import com.zenvirix.edprison.api.models.EconomyModel;
import com.zenvirix.edprison.api.models.EnchantModel;
import com.zenvirix.edprison.api.models.GangModel;
import com.zenvirix.edprison.api.models.LevelModel;
import com.zenvirix.edprison.api.models.UtilsModel;

public class ApiManager {

    /**
     * These fields are final and set at construction, so nothing is created lazily and the getters
     * need no null check.
     */
    private final EnchantModel enchantModel = new EnchantModel();
    private final LevelModel levelModel = new LevelModel();
    private final EconomyModel economyModel = new EconomyModel();
    private final UtilsModel utilsModel = new UtilsModel();
    private final AutosellModel autosellModel = new AutosellModel();
    private final GangModel gangModel = new GangModel();

    public EnchantModel getEnchantApi() {
        return enchantModel;
    }

    public LevelModel getLevelApi() {
        return levelModel;
    }

    public EconomyModel getEconomyApi() {
        return economyModel;
    }

    public UtilsModel getUtilsApi() {
        return utilsModel;
    }

    public AutosellModel getAutosellApi() {
        return autosellModel;
    }

    public GangModel getGangApi() {
        return gangModel;
    }

}
