package com.cookie.base.data.bean

/** The "apps" preferences JSON; ou is the OU the agreement URLs carry. */
class Apps(val ou: Int? = null)
