package com.pelvirex.base.mvp;

/**
 * mvp基类
 *
 */
public interface BaseModel {
}
