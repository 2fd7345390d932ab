/*
 * Stores one product-config bean as JSON in the app's shared preferences and reads it back with
 * Gson. Both methods use the same preference key, so each save replaces the earlier config.
 */
package com.soltarix.mktv.usercentre.config;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.core.Logger;
import com.soltarix.mktv.usercentre.model.ProductModel;
import com.google.gson.Gson;

/**
 * @Description 保存和解析本地存储的商品配置
 */

public class ProductConfigStore {
    public static void saveProductConfig(ProductModel.GivenConfigBean productConfigData){
        SharedPreferences sharedPreferences = AppUtil.getPreferences();
        Gson gson = new Gson();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String json = gson.toJson(productConfigData);
        editor.putString("productConfig", json);
        // commit writes synchronously and returns whether the write succeeded. A failed write is
        // neither logged nor retried.
        if(editor.commit()){
            Logger.log("janedoe","saveProductsConfig OK");
        }

    }

    public static ProductModel.GivenConfigBean loadProductConfig(){
        SharedPreferences sharedPreferences = AppUtil.getPreferences();
        String products = sharedPreferences.getString("productConfig", null);
        // This check covers both a missing key, which yields the null default, and a stored empty
        // string. In either case the caller gets null.
        if(!TextUtils.isEmpty(products)){
            Gson gson = new Gson();
            return gson.fromJson(products, ProductModel.GivenConfigBean.class);
        }
        return null;
    }
}
