/*
 * Pay-password change response that uses only the inherited status and message fields.
 */
package com.velnetor.walletlib.http.model;

public class PayPasswordModificationResponse extends BaseModel {
}
