/*
 * Server-side dispatcher that keeps a BaseSvr record per registered client id. Calls arrive
 * through the CommuSvr stub. The register and unregister codes add or drop entries, and any other
 * code goes to the matching record's onCommu. Each stored record is linked to the death of its
 * callback binder. Unless a listener was already set, this manager is that listener, so a dead
 * client is removed and reported with died=true, while an explicit unregister reports died=false.
 */
package com.alibaba.ailabs.ipc.remote;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSvrMgr extends CommuSvr implements AbstractCommu.BinderDeathListener {


    /**
     * Guards mClients; it is also handed out through getClientLock for callers that iterate the
     * list.
     */
    private final Object mLock = new Object();
    private final List<BaseSvr> mClients = new ArrayList<>();

    public BaseSvrMgr(Context context) {
        super(context);
    }

    private BaseSvrMgr() {
        super(null);
    }

    public abstract BaseSvr onClientCreate(Context context, String id, int type);
    public abstract void onClientDied(BaseSvr client, boolean died);


    protected final Bundle onCommu(int method, Bundle data) {
        // Each request must carry the id stamped by BaseClient; without it nothing is dispatched
        // and the stub returns an empty Bundle.
        String id = data.getString(BaseClient._CLIENT_ID_, null);

        if (TextUtils.isEmpty(id)) {
            Log.e(TAG, "error clientId = " + id);
            return null;
        }

        if (method == BaseClient.METHOD_REGISTER) {
            int type = data.getInt(KEY_TYPE, 0);
            IBinder binder = data.getBinder(KEY_BINDER);

            if (binder == null || !binder.isBinderAlive()) {
                Log.e(TAG, "onCommu binder = " + binder + ",clientId = " + id);
                return null;
            }

            // An existing record for this id is reused, so its subclass state survives
            // re-registration. removeClient has already unlinked its old binder, and addClient
            // links the new one.
            BaseSvr clientOther = removeClient(id);

            if (clientOther != null) {
                Log.e(TAG, "has exit and update binder,clientId = " + id);
            } else {
                // Only ids without a current record reach the subclass factory.
                clientOther = onClientCreate(getContext(), id, type);
                Log.e(TAG, "has exit and update binder,clientId = " + id);
            }
            clientOther.setClientId(id);
            clientOther.setType(type);
            clientOther.setBinder(binder);
            addClient(clientOther);
        } else if (method == BaseClient.METHOD_UNREGISTER) {
            BaseSvr client = removeClient(id);

            if (client != null) {
                // died=false tells both the manager subclass and the record that the client left
                // on purpose.
                onNotifyClientDied(client, false);
            } else {
                Log.e(TAG, "onCommu remove client, no find clientId = " + id);
            }
        } else {
            BaseSvr client = getClient(id);

            if (client != null) {
                return client.onCommu(method, data);
            } else {
                Log.e(TAG, "onCommu no find clientId = " + id);
            }
        }

        // The stub turns null into an empty Bundle, so callers see a non-null but empty result.
        return null;
    }

    @Override
    public final void onDied(AbstractCommu commu) {

        try {
            BaseSvr client = (BaseSvr) commu;

            removeClient(client);

            onNotifyClientDied((BaseSvr)commu, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onNotifyClientDied(BaseSvr client, boolean died) {
        onClientDied(client, died);
        client.onClientDied(died);
    }

    public void addClient(BaseSvr client) {

        if (client == null) {
            Log.e(TAG, "addClient client is null");
            return;
        }

        if (!client.isValid()) {
            Log.e(TAG, "addClient client die = " + client.toString());
            return;
        }

        BaseSvr clientOther = null;

        synchronized (mLock) {
            // indexOf uses BaseSvr.equals, so a different object with the same id and type is
            // found and replaced here rather than kept as a duplicate.
            int index = mClients.indexOf(client);

            if (index >= 0) {
                clientOther = mClients.get(index);
            }

            if (clientOther == client) {
                Log.e(TAG, "addClient same object, no operation = " + client.toString());
                return;
            }

            if (clientOther != null) {
                // update binder info
                mClients.remove(index);
                Log.e(TAG, "addClient, remove =" + clientOther.toString());

                clientOther.unlinkToDeath();
            }

            mClients.add(client);
            // A listener set earlier is kept, so that record's death does not reach onDied here.
            if (client.getBinderDeathListener() ==  null) {
                client.setBinderDeathListener(this);
            } else {
                Log.e(TAG, "addClient no death listener  =" + client.toString());
            }

            client.linkToDeath();
        }
    }

    /**
     * Matches by object identity, not by equals, removes at most one entry and unlinks its death
     * notice.
     */
    public void removeClient(BaseSvr client) {
        if (client == null) {
            Log.e(TAG, "client is null");
            return;
        }

        synchronized (mLock) {
            for (int i = mClients.size() - 1; i >= 0; i--) {
                BaseSvr c = mClients.get(i);

                if (client == c) {
                    Log.e(TAG, "find and remove client " + client.toString());
                    mClients.remove(i);
                    client.unlinkToDeath();
                    break;
                }
            }
        }
    }

    /**
     * Searches from the end and removes the first match. The returned record is already unlinked,
     * so the caller may relink it or discard it.
     */
    public BaseSvr removeClient(String clientId) {
        if (TextUtils.isEmpty(clientId)) {
            Log.e(TAG, "clientId is null");
            return null;
        }

        synchronized (mLock) {

            for (int i = mClients.size() - 1; i >= 0; i--) {
                BaseSvr client = mClients.get(i);

                if (TextUtils.equals(clientId, client.getClientId())) {
                    mClients.remove(i);
                    client.unlinkToDeath();
                    Log.e(TAG, "find and remove client " + client.toString());
                    return  client;
                }
            }
        }

        return null;
    }


    /**
     * Lookup only; the record stays in the list and stays linked.
     */
    public BaseSvr getClient(String clientId) {
        if (TextUtils.isEmpty(clientId)) {
            Log.e(TAG, "clientId is null");
            return null;
        }

        synchronized (mLock) {

            for (int i = mClients.size() - 1; i >= 0; i--) {
                BaseSvr client = mClients.get(i);

                if (TextUtils.equals(clientId, client.getClientId())) {
                    return client;
                }
            }
        }

        Log.e(TAG, "no find clientId =  " + clientId);

        return null;
    }

    /**
     * Returns the live list, not a copy; iterate it while holding getClientLock(), because
     * addClient and removeClient change it under that lock.
     */
    public List<BaseSvr> getClientList(){
        return mClients;
    }
    public Object getClientLock(){
        return mLock;
    }
}
