package vendor.idservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stand-in for the device makers' id services (Asus com.asus.msa.SupplementaryDID, Huawei
 * com.huawei.hwid OPENIDS_SERVICE, ZUI com.zui.deviceidservice): a binder that answers the id
 * query, transaction 1, with the id it was given. Given an interface token, it answers only a
 * request that carries that token (as Huawei's service does).
 */
public class VendorIdService extends Binder {
    private final String interfaceToken;
    private final String id;

    public VendorIdService(String interfaceToken, String id) {
        this.interfaceToken = interfaceToken;
        this.id = id;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != IBinder.FIRST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        if (interfaceToken != null) {
            data.enforceInterface(interfaceToken);
        }
        reply.writeNoException();
        reply.writeString(id);
        return true;
    }
}
