/*
 * Groups the listener a data-read request reports to with the value each response arrives in. A
 * single answer comes through onSingleResponse. A chunked answer comes piece by piece through
 * onChunk and then once more as a whole list through onComplete.
 */
package com.evrabex.wiseconnect.devices;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.util.OperationError;

import java.util.List;

/**
 * Callbacks of the data-read requests (546: one response; 547: a response sent in chunks) and the
 * response a light sends back.
 */
public class DeviceCallbacks {

    /** Receives the responses of a data-read request. */
    public interface DeviceCallback {
        void onSingleResponse(WiSeMeshDevice device, Response response);

        void onChunk(WiSeMeshDevice device, Response chunk);

        /** All chunks, in the order they came; null when the chunks could not be tracked. */
        void onComplete(WiSeMeshDevice device, List<Response> responses);

        /**
         * requestCode identifies the request the error belongs to.
         */
        void onError(WiSeMeshDevice device, OperationError error, int requestCode);
    }

    /**
     * One response: its payload, the chunk index (-1 for a single response) and the three
     * values the light puts in bytes 6, 7 and 5 of the status payload.
     */
    public class Response {
        /**
         * Kept as the array passed in, not copied, so a later change to the caller's array shows
         * through getPayload.
         */
        private final byte[] payload;
        private final int index;
        private final int first;
        private final int second;
        private final int type;

        /**
         * Response is an inner, non-static class, so code outside DeviceCallbacks needs an
         * enclosing instance to build one, as in new DeviceCallbacks().new Response(...).
         */
        public Response(byte[] payload, int index, int first, int second, int type) {
            this.payload = payload;
            this.index = index;
            this.first = first;
            this.second = second;
            this.type = type;
        }

        public byte[] getPayload() {
            return payload;
        }

        public int getIndex() {
            return index;
        }

        public int getFirst() {
            return first;
        }

        public int getSecond() {
            return second;
        }

        public int getType() {
            return type;
        }
    }
}
