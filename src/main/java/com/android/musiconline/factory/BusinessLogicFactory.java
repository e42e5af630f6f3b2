/*
 * Holds a lazily created singleton and a static method that builds a CollectionService chosen by
 * the data source in GlobalState. DATA_KUWO yields NetDataLogicImpl, DATA_XIAMI yields
 * XiamiDataLogic and DATA_DUOMI yields DuomiNetDataLogic. Any other value also falls back to
 * XiamiDataLogic. Each call returns a new object.
 */
package com.android.musiconline.factory;

import com.android.musiconline.config.DataSource;
import com.android.musiconline.data.DuomiNetDataLogic;
import com.android.musiconline.data.NetDataLogicImpl;
import com.android.musiconline.data.XiamiDataLogic;
import com.android.musiconline.service.CollectionService;
import com.android.musiconline.points.GlobalState;

public final class BusinessLogicFactory {
    private static BusinessLogicFactory instance = null;
    private final String factoryName = "BusinessLogicFactory";

    private BusinessLogicFactory() {
    }
    public static BusinessLogicFactory getInstance(){
        // The instance is created on the first call and reused afterwards.
        if(instance == null){
            instance = new BusinessLogicFactory();
        }
        return instance;
    }

    /**
     * Static, so it can be called without getInstance; the data source is read again for each
     * comparison.
     */
    public static CollectionService createDataSource() {
        CollectionService netData = null;
        if (GlobalState.getInstance().getDataSource() == DataSource.DATA_KUWO) {
            netData = new NetDataLogicImpl();
        } else if (GlobalState.getInstance().getDataSource() == DataSource.DATA_XIAMI) {
            netData = new XiamiDataLogic();
        } else if (GlobalState.getInstance().getDataSource() == DataSource.DATA_DUOMI) {
            netData = new DuomiNetDataLogic();
        }
        // Reached when the data source matches none of the three constants.
        if (netData == null)
            netData = new XiamiDataLogic();
        return netData;
    }
}
