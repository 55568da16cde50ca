package com.zentetor.thermalsdk.live.remote;

import com.zentetor.thermalsdk.ErrorCode;

import java.util.Arrays;

/**
 * Gives access to the camera's resource tree through typed commands and queries.
 * <p>
 * {@link ResTreeController.ResTreeCommand} writes a value to a resource path,
 * {@link ResTreeController.ResTreeQuery} reads a value from a resource path.
 * Supported value types are {@link String} and {@link Integer}.
 * </p>
 *
 * @see com.zentetor.thermalsdk.live.Camera
 */

final class ResTreeController {
    /**
     * Factory to get commands or queries for the camera's resource tree.
     */
    private final ResTreeFactory resTreeFactory;

    /**
     * The camera address is handed to the factory once, and every command and query it makes
     * carries this same address into the native calls.
     */
    private ResTreeController(long cameraInstanceAddr) {
        resTreeFactory = new ResTreeFactory(cameraInstanceAddr);
    }

    public ResTreeFactory getResTreeFactory() {
        return resTreeFactory;
    }

    /**
     * The static natives take the camera pointer explicitly, so any command or query built with
     * the same address acts on the same camera.
     */
    private static native ErrorCode nativeResTreeCommandIntegerExecute(long camObjPtr, String path, int value);

    private static native ErrorCode nativeResTreeCommandStringExecute(long camObjPtr, String path, String value);

    private static native int nativeResTreeQueryIntegerExecute(long camObjPtr, String path);

    private static native String nativeResTreeQueryStringExecute(long camObjPtr, String path);

    public static final class ResTreeFactory {
        private final long cameraInstanceAddr;

        private ResTreeFactory(long cameraInstanceAddr) {
            this.cameraInstanceAddr = cameraInstanceAddr;
        }

        /**
         * Only the exact classes String and Integer are accepted. The primitive int.class is a
         * different Class object, so it throws IllegalArgumentException.
         */
        @SuppressWarnings("unchecked")
        public <T> ResTreeCommand<T> getCommand(Class<T> resTreeAgent) {
            if (resTreeAgent == String.class) {
                // The unchecked cast matches because this branch runs only when T is String.
                return (ResTreeCommand<T>) CommandsRecord.STRING.make(cameraInstanceAddr);
            } else if (resTreeAgent == Integer.class) {
                return (ResTreeCommand<T>) CommandsRecord.INTEGER.make(cameraInstanceAddr);
            }
            // A null class reaches this line and fails with NullPointerException from
            // getSimpleName, not with IllegalArgumentException.
            throw new IllegalArgumentException("Not supported ResTreeCommand type: " + resTreeAgent.getSimpleName());
        }

        @SuppressWarnings("unchecked")
        public <T> ResTreeQuery<T> getQuery(Class<T> resTreeServiceAgent) {
            if (resTreeServiceAgent == String.class) {
                return (ResTreeQuery<T>) QueriesRecord.STRING.make(cameraInstanceAddr);
            } else if (resTreeServiceAgent == Integer.class) {
                return (ResTreeQuery<T>) QueriesRecord.INTEGER.make(cameraInstanceAddr);
            }
            throw new IllegalArgumentException("Not supported ResTreeCommand type: " + resTreeServiceAgent.getSimpleName());
        }

    }

    /**
     * Each constant builds a fresh instance on every call. Nothing is cached.
     */
    private enum CommandsRecord {
        STRING {
            @Override
            public ResTreeCommand<String> make(final long cameraInstanceAddr) {
                return new ResTreeCommandString(cameraInstanceAddr);
            }
        },
        INTEGER {
            @Override
            public ResTreeCommand<Integer> make(final long cameraInstanceAddr) {
                return new ResTreeCommandInteger(cameraInstanceAddr);
            }
        };

        public abstract <T> ResTreeCommand<T> make(final long cameraInstanceAddr);
    }

    private enum QueriesRecord {
        STRING {
            @Override
            public ResTreeQuery<String> make(final long cameraInstanceAddr) {
                return new ResTreeQueryString(cameraInstanceAddr);
            }
        },
        INTEGER {
            @Override
            public ResTreeQuery<Integer> make(final long cameraInstanceAddr) {
                return new ResTreeQueryInteger(cameraInstanceAddr);
            }
        };

        public abstract <T> ResTreeQuery<T> make(final long cameraInstanceAddr);
    }


    /**
     * T is type of value that you expect string or integer
     */
    public interface ResTreeCommand<T> {
        /**
         * Execute a command in camera by the given path with its value.
         *
         * @param path  the path to resource in resource tree
         * @param value the new value to command
         * @return the result code of executing
         */
        ErrorCode execute(String path, T value);

    }

    /**
     * T is type of query value
     */

    public interface ResTreeQuery<T> {
        /**
         * Query a value in camera by the given path.
         *
         * @param path the path of query
         * @return the value of query
         */
        T query(String path);
    }

    /**
     * Records compare equal by camera address, so two commands for the same camera are
     * interchangeable.
     */
    private record ResTreeCommandInteger(long cameraInstanceAddr) implements ResTreeCommand<Integer> {
        @Override
        public ErrorCode execute(final String path, final Integer value) {
            // The Integer is unboxed here, so a null value throws NullPointerException before
            // native code is reached.
            return nativeResTreeCommandIntegerExecute(cameraInstanceAddr, path, value);
        }

        /**
         * Folds the component hashes together with the class hash, so the record type also affects the
         * result.
         */
        static int recordHashCode(Class clazz, Object[] objArr) {
            return Arrays.hashCode(objArr) * 31 + clazz.hashCode();
        }

        /**
         * Builds "Name[a=x, b=y]" from semicolon-separated names, paired by index with objArr. An
         * empty name string gives "Name[]". objArr needs at least as many entries as there are names.
         */
        static String recordToString(Object[] objArr, Class clazz, String str) {
            String[] strArr;
            // This check comes first because splitting an empty string yields one empty name, not zero
            // names.
            if (str.length() == 0) {
                strArr = new String[0];
            } else {
                strArr = str.split(";");
            }
            StringBuilder sb = new StringBuilder();
            sb.append(clazz.getSimpleName()).append("[");
            for (int i = 0; i < strArr.length; i++) {
                sb.append(strArr[i]).append("=").append(objArr[i]);
                if (i != strArr.length - 1) {
                    sb.append(", ");
                }
            }
            return sb.append("]").toString();
        }
    }


    private record ResTreeCommandString(long cameraInstanceAddr) implements ResTreeCommand<String> {
        @Override
        public ErrorCode execute(final String path, final String value) {
            return nativeResTreeCommandStringExecute(cameraInstanceAddr, path, value);
        }

    }

    private record ResTreeQueryString(long cameraInstanceAddr) implements ResTreeQuery<String> {
        @Override
        public String query(final String path) {
            return nativeResTreeQueryStringExecute(cameraInstanceAddr, path);
        }
    }

    private record ResTreeQueryInteger(long cameraInstanceAddr) implements ResTreeQuery<Integer> {
        @Override
        public Integer query(final String path) {
            // The native int is boxed, so this query never returns null.
            return nativeResTreeQueryIntegerExecute(cameraInstanceAddr, path);
        }
    }
}
