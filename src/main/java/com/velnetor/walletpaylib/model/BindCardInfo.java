/*
 * Adds no fields, so callers see only respstat, respmsg and isSuc.
 */
package com.velnetor.walletpaylib.model;

public class BindCardInfo extends BaseModel {
}
