/*
 * Pay-password set response that uses only the inherited status and message fields.
 */
package com.velnetor.walletlib.http.model;

public class PayPasswordSetResponse extends BaseModel {
}
