package ly.img.android.pesdk.backend.operator.rox;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;

/**
 * Auto generated class from EventAccessors
 *
 * @see RoxClarityOperation
 */
@SuppressWarnings("unchecked")
public class $RoxClarityOperation_EventAccessor implements EventAccessorInterface {

    private static final TreeMap<String, Call> synchronyCalls;

    static {
        synchronyCalls = new TreeMap<>();
        // A clarity change only marks this operation dirty; the event value itself is not read
        // here.
        synchronyCalls.put("ColorAdjustmentSettings.CLARITY", (event, instance, revert) -> {
            RoxClarityOperation object = (RoxClarityOperation) instance;
            object.flagAsDirty();
        });
    }

    /**
     * @return the linked map from @Event keys which indicates change on the Object
     */
    @NonNull
    @Override
    public Map<String, Call> getSynchronyCalls() {
        // One static map shared by every instance of this accessor.
        return synchronyCalls;
    }

    /**
     * Empty because no main thread event is watched; callers get an empty map, never null.
     */
    private static final TreeMap<String, Call> mainThreadCalls = new TreeMap<>();

    /**
     * @return the linked map from @Event keys which indicates change on the Object
     */
    @NonNull
    @Override
    public Map<String, Call> getMainThreadCalls() {
        return mainThreadCalls;
    }

    /**
     * Empty for the same reason, so nothing is dispatched on the worker thread for this operation.
     */
    private static final TreeMap<String, Call> workerThreadCalls = new TreeMap<>();

    /**
     * @return the linked map from @Event keys which indicates change on the Object
     */
    @NonNull
    @Override
    public Map<String, Call> getWorkerThreadCalls() {
        return workerThreadCalls;
    }

    /**
     * Flags the operation as dirty if the event set has an init call for the watched event.
     */
    private static Call initCall = (event, instance, revert) -> {
        RoxClarityOperation object = (RoxClarityOperation) instance;
        // The string must stay identical to the key registered in synchronyCalls, or
        // initialisation and updates will diverge.
        if (event.hasInitCall("ColorAdjustmentSettings.CLARITY")) {
            object.flagAsDirty();
        }
    };

    /**
     * @return the init call
     */
    @NonNull
    @Override
    public Call getInitCall() {
        return initCall;
    }
}
