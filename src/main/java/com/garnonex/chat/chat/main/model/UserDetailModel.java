/*
 * Empty model for the user detail contract; it defines no requests or state.
 */
package com.garnonex.chat.chat.main.model;

import com.garnonex.chat.chat.main.contract.UserDetailContract;

public class UserDetailModel implements UserDetailContract.Model {
}
