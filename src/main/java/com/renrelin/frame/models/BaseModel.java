/*
 * Base for stored models. key is a string primary key and is null until assigned.
 */
package com.renrelin.frame.models;

/**
 * 数据模型基类：key 是模型在本地数据库表中的主键
 */
public class BaseModel {

	private String key = null;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
