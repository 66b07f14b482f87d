package com.dorrivik.base_libs.base;

import com.google.gson.Gson;

/**
 * Base of every model; models turn their request beans into JSON with {@link #gson}.
 */
public interface BaseModel {

    Gson gson = new Gson();
}
