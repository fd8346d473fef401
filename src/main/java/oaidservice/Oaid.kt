package oaidservice

import android.os.IBinder
import android.os.Parcel
import android.os.RemoteException

/** Gets the OAID from a bound id service. */
fun interface BinderCaller {
    @Throws(RemoteException::class)
    fun getOaid(binder: IBinder): String
}

/** Reads the OAID with the service's first transaction, which answers the id as a string. */
object OaidReader {
    fun readOaid(binder: IBinder): String {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        try {
            data.writeInterfaceToken(binder.interfaceDescriptor!!)
            binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0)
            reply.readException()
            return reply.readString()!!
        } finally {
            data.recycle()
            reply.recycle()
        }
    }
}
