/*
 * Declares a fragment bound to its describe layout, with no extra behavior.
 */
package com.gartatra.luopan.module.compass

import com.gartatra.luopan.databinding.ActivityLuopanDescribeBinding
import com.cookie.base.base.BaseVmFragment

class LuopanDescribeActivity : BaseVmFragment<ActivityLuopanDescribeBinding>()
