package com.bumptech.glide

/** Marker shared by the static helper holders CommonUtils, SystemUtils and ConvertUtils. */
interface HelperHolder
