/*
 * Builds one database session around a SQLiteDatabase and six entity DAOs. The constructor gives
 * each DAO a private copy of its config with an identity scope of the requested type, then
 * registers it by entity class. Callers reach the DAOs through getters, and clear() empties every
 * cached entity.
 */
package com.calvario.calvario;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session config copies; each holds the identity scope its DAO was built with and that
     * clear() later empties.
     */
    private final DaoConfig productDaoConfig;
    private final DaoConfig productTypeDaoConfig;
    private final DaoConfig shopTypeDaoConfig;
    private final DaoConfig shoppingCartDaoConfig;
    private final DaoConfig searchHistoryDaoConfig;
    private final DaoConfig areaInfoDaoConfig;

    private final ProductDao productDao;
    private final ProductTypeDao productTypeDao;
    private final ShopTypeDao shopTypeDao;
    private final ShoppingCartDao shoppingCartDao;
    private final SearchHistoryDao searchHistoryDao;
    private final AreaInfoDao areaInfoDao;

    /**
     * Every one of the six DAO classes must have a key in daoConfigMap; a missing key makes get
     * return null and the clone call throw NullPointerException.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope private to this session, so two sessions built from the
        // same map do not share cached entities. The scope is set up before the DAO is created,
        // since each DAO receives the finished config.
        productDaoConfig = daoConfigMap.get(ProductDao.class).clone();
        productDaoConfig.initIdentityScope(type);

        productTypeDaoConfig = daoConfigMap.get(ProductTypeDao.class).clone();
        productTypeDaoConfig.initIdentityScope(type);

        shopTypeDaoConfig = daoConfigMap.get(ShopTypeDao.class).clone();
        shopTypeDaoConfig.initIdentityScope(type);

        shoppingCartDaoConfig = daoConfigMap.get(ShoppingCartDao.class).clone();
        shoppingCartDaoConfig.initIdentityScope(type);

        searchHistoryDaoConfig = daoConfigMap.get(SearchHistoryDao.class).clone();
        searchHistoryDaoConfig.initIdentityScope(type);

        areaInfoDaoConfig = daoConfigMap.get(AreaInfoDao.class).clone();
        areaInfoDaoConfig.initIdentityScope(type);

        productDao = new ProductDao(productDaoConfig, this);
        productTypeDao = new ProductTypeDao(productTypeDaoConfig, this);
        shopTypeDao = new ShopTypeDao(shopTypeDaoConfig, this);
        shoppingCartDao = new ShoppingCartDao(shoppingCartDaoConfig, this);
        searchHistoryDao = new SearchHistoryDao(searchHistoryDaoConfig, this);
        areaInfoDao = new AreaInfoDao(areaInfoDaoConfig, this);

        // Maps each entity class to its DAO, which the base session uses for its class-based
        // insert, load and delete calls.
        registerDao(Product.class, productDao);
        registerDao(ProductType.class, productTypeDao);
        registerDao(ShopType.class, shopTypeDao);
        registerDao(ShoppingCart.class, shoppingCartDao);
        registerDao(SearchHistory.class, searchHistoryDao);
        registerDao(AreaInfo.class, areaInfoDao);
    }
    
    /**
     * Drops cached entities from all six identity scopes; database rows are untouched, so later
     * loads read them afresh.
     */
    public void clear() {
        productDaoConfig.getIdentityScope().clear();
        productTypeDaoConfig.getIdentityScope().clear();
        shopTypeDaoConfig.getIdentityScope().clear();
        shoppingCartDaoConfig.getIdentityScope().clear();
        searchHistoryDaoConfig.getIdentityScope().clear();
        areaInfoDaoConfig.getIdentityScope().clear();
    }

    public ProductDao getProductDao() {
        return productDao;
    }

    public ProductTypeDao getProductTypeDao() {
        return productTypeDao;
    }

    public ShopTypeDao getShopTypeDao() {
        return shopTypeDao;
    }

    public ShoppingCartDao getShoppingCartDao() {
        return shoppingCartDao;
    }

    public SearchHistoryDao getSearchHistoryDao() {
        return searchHistoryDao;
    }

    public AreaInfoDao getAreaInfoDao() {
        return areaInfoDao;
    }

}
