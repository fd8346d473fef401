/*
 * Compass hosts must be lifecycle owners; it adds no members.
 */
package com.gartatra.luopan.module.compass

import androidx.lifecycle.LifecycleOwner

interface ICompass : LifecycleOwner
