/*
 * Wraps a campaign product list and reuses ProductModel for each item instead of a nested entity
 * class.
 */
package com.brivazo.entity;

import com.brivazo.models.ProductModel;

import java.util.List;

/**
 * 精选-商品列表（opType campaign）
 */
public class HandpicEnt {

    private List<ProductModel> data;

    public List<ProductModel> getData() {
        return data;
    }
}
