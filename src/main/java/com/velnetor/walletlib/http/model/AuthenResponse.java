/*
 * Response that uses only the shared status and message fields inherited from BaseModel and adds
 * nothing.
 */
package com.velnetor.walletlib.http.model;

public class AuthenResponse extends BaseModel {
}
