/*
 * Base for requests: writeToBundle stores the subclass's type code and the transaction string,
 * while readFromBundle restores only the transaction, since getType is fixed per subclass.
 */
package app.share;

import android.os.Bundle;

public abstract class BaseMessage {
    public String transaction;

    public BaseMessage() {
    }

    public void writeToBundle(Bundle bundle) {
        bundle.putInt(BundleKeys.TYPE, getType());
        bundle.putString(BundleKeys.TRANSACTION, transaction);
    }

    public void readFromBundle(Bundle bundle) {
        transaction = bundle.getString(BundleKeys.TRANSACTION);
    }

    public abstract int getType();

    abstract boolean checkArgs();
}
