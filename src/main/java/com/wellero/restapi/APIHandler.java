package com.wellero.restapi;

import com.wellero.R;
import com.wellero.WelleRo;

import retrofit.RestAdapter;

/**
 * The API handler: builds the Retrofit 1 service once, against the server named by the string
 * resource base_url.
 */
public class APIHandler {

    private static APIService apiService;

    public static APIService getApiService() {
        if (apiService == null) {
            apiService = new RestAdapter.Builder()
                    .setEndpoint(WelleRo.getInstance().getString(R.string.base_url))
                    .build()
                    .create(APIService.class);
        }
        return apiService;
    }
}
