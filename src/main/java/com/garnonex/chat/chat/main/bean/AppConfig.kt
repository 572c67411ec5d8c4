/*
 * Holds a set of on/off flags as a data class; each flag is a nullable Boolean with a default
 * value.
 */
package com.garnonex.chat.chat.main.bean

/**
 * All flags but four default to true; isshowMFTransfer, isshowTransfer, isshowHFRP and isshowMFRP
 * default to false.
 */
data class AppConfig(var isopenalirp:Boolean? = true,var isopenmyalipacket:Boolean? = true,var isopenmypacket:Boolean? = true,var isopenrp:Boolean? = true,var isopentransfer:Boolean? = true,var isclientsendjrmfrp:Boolean? = true,var isshowMFTransfer:Boolean? = false,var isshowTransfer:Boolean? = false,var isshowHFRP:Boolean? = false,var isshow5Upay:Boolean? = true,var isshowMFRP:Boolean? = false)
