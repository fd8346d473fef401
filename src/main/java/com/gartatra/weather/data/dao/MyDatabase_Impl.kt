package com.gartatra.weather.data.dao

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.gartatra.weather.R

/** The city database; its table is filled from res/raw/city.txt (one name a line) when first opened. */
class MyDatabase_Impl(private val context: Context) : SQLiteOpenHelper(context, "weather.db", null, 1) {
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE city(name TEXT NOT NULL)")
        context.resources.openRawResource(R.raw.city).bufferedReader().forEachLine {
            db.execSQL("INSERT INTO city(name) VALUES(?)", arrayOf(it))
        }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
}
