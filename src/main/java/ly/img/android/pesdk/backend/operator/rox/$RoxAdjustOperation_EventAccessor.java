package ly.img.android.pesdk.backend.operator.rox;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;

/**
 * Auto generated class from EventAccessors
 *
 * @see RoxAdjustOperation
 */
@SuppressWarnings("unchecked")
public class $RoxAdjustOperation_EventAccessor implements EventAccessorInterface {

    /**
     * Keyed by event name; a TreeMap keeps the keys in sorted order, so iteration order never
     * depends on insertion order.
     */
    private static final TreeMap<String, Call> synchronyCalls;

    static {
        synchronyCalls = new TreeMap<>();
        // The key must match the event name exactly, since both this map and the init call look
        // events up by string.
        synchronyCalls.put("ColorAdjustmentSettings.PREVIEW_DIRTY", (event, instance, revert) -> {
            RoxAdjustOperation object = (RoxAdjustOperation) instance;
            object.flagAsDirty();
        });
    }

    /**
     * @return the linked map from @Event keys which indicates change on the Object
     */
    @NonNull
    @Override
    public Map<String, Call> getSynchronyCalls() {
        // The same static map is returned to every instance, so any change made through it affects
        // all accessors of this class.
        return synchronyCalls;
    }

    /**
     * Empty because no main thread event is watched; returning an empty map instead of null lets
     * callers iterate without a check.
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
        RoxAdjustOperation object = (RoxAdjustOperation) instance;
        // Only fires when the init event set contains this event, so an operation created without
        // it is left clean.
        if (event.hasInitCall("ColorAdjustmentSettings.PREVIEW_DIRTY")) {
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
