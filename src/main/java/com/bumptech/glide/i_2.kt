package com.bumptech.glide

/** Marker shared by the static helper holders c_2, d and e. */
interface i_2
