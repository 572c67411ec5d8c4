package com.velnetor.tools.interfaces;

/**
 * 宿主应用注册给SDK的用户信息提供者
 */
public interface IJrmfUserInfoProvider {
}
