package gsonadapter

import com.google.gson.Gson

/** A tree-based type adapter's state: the Gson its contexts delegate to. */
class TreeJsonAdapter(val gson: Gson)
