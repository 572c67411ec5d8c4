/*
 * Empty model for the Mine contract that adds nothing to BaseModel and makes no requests.
 */
package com.garnonex.chat.chat.main.model;

import com.garnonex.chat.chat.main.contract.MineContract;

public class MineModel implements MineContract.Model {
}
