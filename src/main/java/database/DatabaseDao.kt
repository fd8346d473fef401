/*
 * Reads every name from the city table, in the order SQLite returns them, on each call. use closes
 * the cursor afterwards.
 */
package database

import com.gartatra.weather.data.bean.City
import com.gartatra.weather.data.dao.MyDatabase_Impl

class DatabaseDao(private val db: MyDatabase_Impl) {
    fun cities(): List<City> = db.readableDatabase.rawQuery("SELECT name FROM city", null).use { c ->
        generateSequence { if (c.moveToNext()) City(c.getString(0)) else null }.toList()
    }
}
