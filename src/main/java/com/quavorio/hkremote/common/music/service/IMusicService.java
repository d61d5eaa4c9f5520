/*
 * Lets one process control a music player living in another process through Android's Binder
 * calls. A caller wraps the IBinder it received with Stub.asInterface: inside the same process
 * that returns the service object itself, otherwise a Proxy that packs each call into a Parcel,
 * sends it with a numbered transaction code and unpacks the reply. On the service side,
 * Stub.onTransact maps the code back to a method, reads the arguments, calls the abstract method
 * the service implements and writes the result. Both ends must agree on DESCRIPTOR, on every code
 * and on the exact order and types of the values written and read.
 */
package com.quavorio.hkremote.common.music.service;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

/**
 * Each method can throw RemoteException when the call goes through a Proxy and the Binder
 * transaction fails, for example because the service process has died; a direct local call just
 * runs the implementation.
 */
public interface IMusicService extends android.os.IInterface
{
    /**
     * Service-side base class: a concrete service extends it, implements the interface methods and
     * hands the Stub out as its IBinder, and incoming transactions are decoded in onTransact
     * below.
     */
    public static abstract class Stub extends android.os.Binder implements IMusicService
    {
        /**
         * Interface token: every Proxy call writes it first and every onTransact case checks it
         * with enforceInterface, and the constructor registers the Stub under it so
         * queryLocalInterface can find it.
         */
        private static final String DESCRIPTOR = "com.quavorio.hkremote.common.music.service.IMusicService";
        /**
         * Codes count up from FIRST_CALL_TRANSACTION, which is 1, so setResourceMusicPath is 1 and
         * stopMusicService is 1 + 23 = 24. Proxy and onTransact use these same constants, so
         * inserting a new one in the middle shifts every later code and must be done on both ends
         * at once.
         */
        static final int TRANSACTION_setResourceMusicPath = (Stub.FIRST_CALL_TRANSACTION + 0);

        static final int TRANSACTION_setPlaylistByPlaylistId = (Stub.FIRST_CALL_TRANSACTION + 1);

        static final int TRANSACTION_setPlaylist = (Stub.FIRST_CALL_TRANSACTION + 2);

        static final int TRANSACTION_getPlaylist = (Stub.FIRST_CALL_TRANSACTION + 3);

        static final int TRANSACTION_cleanPlaylist = (Stub.FIRST_CALL_TRANSACTION + 4);

        static final int TRANSACTION_deletePlaylist = (Stub.FIRST_CALL_TRANSACTION + 5);

        static final int TRANSACTION_setCurrentPlayPosition = (Stub.FIRST_CALL_TRANSACTION + 6);

        static final int TRANSACTION_setCurrentPosition = (Stub.FIRST_CALL_TRANSACTION + 7);

        static final int TRANSACTION_isPlaying = (Stub.FIRST_CALL_TRANSACTION + 8);

        static final int TRANSACTION_getMusicData = (Stub.FIRST_CALL_TRANSACTION + 9);

        static final int TRANSACTION_stop = (Stub.FIRST_CALL_TRANSACTION + 10);

        static final int TRANSACTION_pause = (Stub.FIRST_CALL_TRANSACTION + 11);

        static final int TRANSACTION_play = (Stub.FIRST_CALL_TRANSACTION + 12);

        static final int TRANSACTION_pauseToPlay = (Stub.FIRST_CALL_TRANSACTION + 13);

        static final int TRANSACTION_prev = (Stub.FIRST_CALL_TRANSACTION + 14);

        static final int TRANSACTION_next = (Stub.FIRST_CALL_TRANSACTION + 15);

        static final int TRANSACTION_position = (Stub.FIRST_CALL_TRANSACTION + 16);

        static final int TRANSACTION_seek = (Stub.FIRST_CALL_TRANSACTION + 17);

        static final int TRANSACTION_setRepeatMode = (Stub.FIRST_CALL_TRANSACTION + 18);

        static final int TRANSACTION_getRepeatMode = (Stub.FIRST_CALL_TRANSACTION + 19);

        static final int TRANSACTION_setShuffleMode = (Stub.FIRST_CALL_TRANSACTION + 20);

        static final int TRANSACTION_getShuffleMode = (Stub.FIRST_CALL_TRANSACTION + 21);

        static final int TRANSACTION_getCurrentPlayPos = (Stub.FIRST_CALL_TRANSACTION + 22);

        static final int TRANSACTION_stopMusicService = (Stub.FIRST_CALL_TRANSACTION + 23);

        /**
         * Client-side implementation: every method follows one pattern of obtaining a request and
         * a reply Parcel, writing the token and arguments, calling transact synchronously,
         * checking for a remote exception, reading any result and recycling both parcels.
         */
        private static class Proxy implements IMusicService
        {
            /**
             * IBinder of the remote Stub; every call is sent through it, and asBinder exposes it
             * so callers can compare or link to the remote object.
             */
            private android.os.IBinder mRemote;

            /**
             * Only asInterface creates a Proxy, and only after finding no local object for
             * DESCRIPTOR.
             */
            Proxy(android.os.IBinder remote)
            {
                mRemote = remote;
            }

            /**
             * Returns the remote binder rather than this wrapper, so two Proxies for the same
             * service report the same IBinder.
             */
            public android.os.IBinder asBinder()
            {
                return mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            @Override
            public void setResourceMusicPath(String strMusciPath) throws RemoteException
            {
                // Parcels come from a shared pool through obtain, which is why both are handed
                // back in the finally block even when transact or readException throws.
                android.os.Parcel localParcel1 = android.os.Parcel.obtain();
                android.os.Parcel localParcel2 = android.os.Parcel.obtain();
                try
                {
                    // The token must come before any argument, because the Stub's enforceInterface
                    // reads it first and rejects the call if it does not match.
                    localParcel1.writeInterfaceToken(DESCRIPTOR);
                    localParcel1.writeString(strMusciPath);
                    // Flags of 0 make this a two-way call: the thread waits until the service has
                    // run setResourceMusicPath and filled localParcel2.
                    mRemote.transact(Stub.TRANSACTION_setResourceMusicPath, localParcel1, localParcel2, 0);
                    // Throws here if the service side put an exception header into the reply
                    // instead of writeNoException; it must be read before any return value because
                    // it comes first in the reply.
                    localParcel2.readException();
                }
                finally
                {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            @Override
            public void setPlaylistByPlaylistId(int playlistRowId) throws RemoteException
            {
                android.os.Parcel localParcel1 = android.os.Parcel.obtain();
                android.os.Parcel localParcel2 = android.os.Parcel.obtain();
                try
                {
                    localParcel1.writeInterfaceToken(DESCRIPTOR);
                    // Written as an int; onTransact reads it with readInt, so the two must change
                    // together.
                    localParcel1.writeInt(playlistRowId);
                    mRemote.transact(Stub.TRANSACTION_setPlaylistByPlaylistId, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                }
                finally
                {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            @Override
            public void setPlaylist(List<MusicData> list) throws RemoteException
            {
                android.os.Parcel localParcel1 = android.os.Parcel.obtain();
                android.os.Parcel localParcel2 = android.os.Parcel.obtain();
                try
                {
                    localParcel1.writeInterfaceToken(DESCRIPTOR);
                    // writeTypedList writes the element count and then each MusicData through its
                    // writeToParcel; a null list goes out as a count of -1 and arrives on the
                    // other side as null.
                    localParcel1.writeTypedList(list);
                    mRemote.transact(Stub.TRANSACTION_setPlaylist, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                }
                finally
                {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            public List<MusicData> getPlaylist() throws RemoteException
            {
                android.os.Parcel localParcel1 = android.os.Parcel.obtain();
                android.os.Parcel localParcel2 = android.os.Parcel.obtain();
                try
                {
                    localParcel1.writeInterfaceToken(DESCRIPTOR);
                    // No arguments, so the request carries only the interface token.
                    this.mRemote.transact(Stub.TRANSACTION_getPlaylist, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                    // Builds a new ArrayList from the reply using MusicData.CREATOR for each
                    // element; the finally block still runs after this value is computed, so
                    // recycling the parcel does not affect the returned list.
                    return localParcel2.createTypedArrayList(MusicData.CREATOR);
                }
                finally
                {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            public void cleanPlaylist() throws RemoteException
            {
                android.os.Parcel localParcel1 = android.os.Parcel.obtain();
                android.os.Parcel localParcel2 = android.os.Parcel.obtain();
                try
                {
                    localParcel1.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_cleanPlaylist, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                }
                finally
                {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            @Override
            public void deletePlaylist(int index) throws RemoteException
            {
                android.os.Parcel localParcel1 = android.os.Parcel.obtain();
                android.os.Parcel localParcel2 = android.os.Parcel.obtain();

                try
                {
                    localParcel1.writeInterfaceToken(DESCRIPTOR);
                    // The index is passed as-is; onTransact performs no range check and leaves
                    // that to the implementation.
                    localParcel1.writeInt(index);
                    mRemote.transact(Stub.TRANSACTION_deletePlaylist, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                }
                finally
                {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }

            }

            @Override
            public void setCurrentPlayPosition(int position) throws RemoteException
            {
                android.os.Parcel localParcel1 = android.os.Parcel.obtain();
                android.os.Parcel localParcel2 = android.os.Parcel.obtain();
                try
                {
                    localParcel1.writeInterfaceToken(DESCRIPTOR);
                    localParcel1.writeInt(position);
                    // Uses a different code from setCurrentPosition below (offsets 6 and 7),
                    // although both send one int; swapping the constants would silently call the
                    // other method.
                    this.mRemote.transact(Stub.TRANSACTION_setCurrentPlayPosition, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                }
                finally
                {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }

            }

            @Override
            public void setCurrentPosition(int position) throws RemoteException
            {
                android.os.Parcel localParcel1 = android.os.Parcel.obtain();
                android.os.Parcel localParcel2 = android.os.Parcel.obtain();
                try
                {
                    localParcel1.writeInterfaceToken(DESCRIPTOR);
                    localParcel1.writeInt(position);
                    mRemote.transact(Stub.TRANSACTION_setCurrentPosition, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                }
                finally
                {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            public boolean isPlaying() throws RemoteException
            {
                android.os.Parcel localParcel1 = android.os.Parcel.obtain();
                android.os.Parcel localParcel2 = android.os.Parcel.obtain();
                try
                {
                    localParcel1.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isPlaying, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                    // A boolean travels as an int: onTransact writes 1 for true and 0 for false,
                    // so any nonzero value is read as true.
                    return 0 != localParcel2.readInt();
                }
                finally
                {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            @Override
            public MusicData getMusicData() throws RemoteException
            {
                // Starts as null so that a reply with presence flag 0 leaves the method returning
                // null.
                MusicData localMusicData = null;
                android.os.Parcel localParcel1 = android.os.Parcel.obtain();
                android.os.Parcel localParcel2 = android.os.Parcel.obtain();
                try
                {
                    localParcel1.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_getMusicData, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                    // The reply carries an int flag before the object: 0 means the service
                    // returned null and nothing else follows, any other value means the MusicData
                    // fields come next.
                    if (0 != localParcel2.readInt())
                    {
                        // Reads the fields directly through MusicData.CREATOR, which has to
                        // consume them in the same order writeToParcel wrote them on the service
                        // side.
                        localMusicData = MusicData.CREATOR.createFromParcel(localParcel2);
                    }
                }
                finally
                {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
                // Returned after the finally block, so both parcels are already back in the pool
                // and the result is a separate object built from them.
                return localMusicData;

            }

            public void stop() throws RemoteException
            {
                android.os.Parcel localParcel1 = android.os.Parcel.obtain();
                android.os.Parcel localParcel2 = android.os.Parcel.obtain();
                try
                {
                    localParcel1.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_stop, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                }
                finally
                {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            public void pause() throws RemoteException
            {
                android.os.Parcel localParcel1 = android.os.Parcel.obtain();
                android.os.Parcel localParcel2 = android.os.Parcel.obtain();
                try
                {
                    localParcel1.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_pause, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                }
                finally
                {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }

            }

            public void play() throws RemoteException
            {
                android.os.Parcel localParcel1 = android.os.Parcel.obtain();
                android.os.Parcel localParcel2 = android.os.Parcel.obtain();
                try
                {
                    localParcel1.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_play, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                }
                finally
                {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            public void pauseToPlay() throws RemoteException
            {
                android.os.Parcel localParcel1 = android.os.Parcel.obtain();
                android.os.Parcel localParcel2 = android.os.Parcel.obtain();
                try
                {
                    localParcel1.writeInterfaceToken(DESCRIPTOR);
                    // Like the other parameterless control calls, this only tells the service
                    // which method to run; any state change is left to the implementation.
                    this.mRemote.transact(Stub.TRANSACTION_pauseToPlay, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                }
                finally
                {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }


            public void prev() throws RemoteException
            {
                android.os.Parcel localParcel1 = android.os.Parcel.obtain();
                android.os.Parcel localParcel2 = android.os.Parcel.obtain();
                try
                {
                    localParcel1.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_prev, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                }
                finally
                {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }

            }

            public void next() throws RemoteException
            {
                android.os.Parcel localParcel1 = android.os.Parcel.obtain();
                android.os.Parcel localParcel2 = android.os.Parcel.obtain();
                try
                {
                    localParcel1.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_next, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                }
                finally
                {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }

            }

            public long position() throws RemoteException
            {
                android.os.Parcel localParcel1 = android.os.Parcel.obtain();
                android.os.Parcel localParcel2 = android.os.Parcel.obtain();
                try
                {
                    localParcel1.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_position, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                    // Reads a long, matching writeLong in the TRANSACTION_position case; reading
                    // an int instead would take only the first four bytes of the value.
                    return localParcel2.readLong();
                }
                finally
                {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            @Override
            public void seek(long position) throws RemoteException
            {
                android.os.Parcel localParcel1 = android.os.Parcel.obtain();
                android.os.Parcel localParcel2 = android.os.Parcel.obtain();
                try
                {
                    localParcel1.writeInterfaceToken(DESCRIPTOR);
                    // Sent as a long to match readLong in the TRANSACTION_seek case.
                    localParcel1.writeLong(position);
                    this.mRemote.transact(Stub.TRANSACTION_seek, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                }
                finally
                {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            @Override
            public void setRepeatMode(int repeatMode) throws RemoteException
            {
                android.os.Parcel localParcel1 = android.os.Parcel.obtain();
                android.os.Parcel localParcel2 = android.os.Parcel.obtain();
                try
                {
                    localParcel1.writeInterfaceToken(DESCRIPTOR);
                    // Sent as a raw int; no range of valid modes is enforced on either side of
                    // this interface.
                    localParcel1.writeInt(repeatMode);
                    this.mRemote.transact(Stub.TRANSACTION_setRepeatMode, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                }
                finally
                {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            @Override
            public int getRepeatMode() throws RemoteException
            {
                android.os.Parcel localParcel1 = android.os.Parcel.obtain();
                android.os.Parcel localParcel2 = android.os.Parcel.obtain();
                try
                {
                    localParcel1.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_getRepeatMode, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                    // Returns whatever int the service wrote after writeNoException.
                    return localParcel2.readInt();
                }
                finally
                {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            @Override
            public void setShuffleMode(int shuffleMode) throws RemoteException
            {
                android.os.Parcel localParcel1 = android.os.Parcel.obtain();
                android.os.Parcel localParcel2 = android.os.Parcel.obtain();
                try
                {
                    localParcel1.writeInterfaceToken(DESCRIPTOR);
                    localParcel1.writeInt(shuffleMode);
                    this.mRemote.transact(Stub.TRANSACTION_setShuffleMode, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                }
                finally
                {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }

            }

            @Override
            public int getShuffleMode() throws RemoteException
            {
                android.os.Parcel localParcel1 = android.os.Parcel.obtain();
                android.os.Parcel localParcel2 = android.os.Parcel.obtain();
                try
                {
                    localParcel1.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_getShuffleMode, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                    return localParcel2.readInt();
                }
                finally
                {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            @Override
            public int getCurrentPlayPos() throws RemoteException
            {
                android.os.Parcel localParcel1 = android.os.Parcel.obtain();
                android.os.Parcel localParcel2 = android.os.Parcel.obtain();
                try
                {
                    localParcel1.writeInterfaceToken(DESCRIPTOR);
                    // A distinct code (offset 22) from position (offset 16): this one returns an
                    // int, while position returns a long.
                    mRemote.transact(Stub.TRANSACTION_getCurrentPlayPos, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                    return localParcel2.readInt();
                }
                finally
                {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            @Override
            public void stopMusicService() throws RemoteException
            {
                // Parcel here is the imported android.os.Parcel, the same type the other methods
                // spell out in full.
                Parcel localParcel1 = android.os.Parcel.obtain();
                Parcel localParcel2 = android.os.Parcel.obtain();
                try
                {
                    localParcel1.writeInterfaceToken(DESCRIPTOR);
                    // After this call returns the service may stop, so later calls through the
                    // same Proxy can fail with RemoteException.
                    mRemote.transact(Stub.TRANSACTION_stopMusicService, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                }
                finally
                {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }
        }

        /**
         * Returns null for a null binder. When the binder lives in this process,
         * queryLocalInterface finds the Stub registered by its constructor and it is returned
         * directly, so calls skip parceling and run on the caller's thread. Otherwise a new Proxy
         * is created around the binder.
         */
        public static IMusicService asInterface(android.os.IBinder localIBinder)
        {
            if (localIBinder == null)
            {
                return null;
            }
            android.os.IInterface localIInterface = localIBinder.queryLocalInterface(DESCRIPTOR);
            // The instanceof check also guards against another interface having been registered
            // under the same descriptor.
            if (localIInterface != null && localIInterface instanceof IMusicService)
            {
                return (IMusicService) localIInterface;
            }
            return new Proxy(localIBinder);
        }


        /**
         * Runs on a Binder thread for each incoming call. Each case checks the token, reads the
         * arguments in the order the Proxy wrote them, calls the implementation, then writes
         * writeNoException followed by any result, and returns true to mark the code as handled.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch (code)
            {
                // Answers a descriptor query from the Binder framework; it carries no interface
                // token, so enforceInterface is not called here.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_setResourceMusicPath:
                {
                    // Throws SecurityException if the request does not start with DESCRIPTOR,
                    // before any argument is read or any method is called.
                    data.enforceInterface(DESCRIPTOR);
                    setResourceMusicPath(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPlaylistByPlaylistId:
                {
                    data.enforceInterface(DESCRIPTOR);
                    setPlaylistByPlaylistId(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPlaylist:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // Mirrors writeTypedList in the Proxy; a count of -1 gives setPlaylist a null
                    // list.
                    setPlaylist(data.createTypedArrayList(MusicData.CREATOR));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getPlaylist:
                {
                    data.enforceInterface(DESCRIPTOR);
                    List<MusicData> localList = getPlaylist();
                    // writeNoException must come before the list, because the Proxy calls
                    // readException before createTypedArrayList.
                    reply.writeNoException();
                    reply.writeTypedList(localList);
                    return true;
                }
                case TRANSACTION_cleanPlaylist:
                {
                    data.enforceInterface(DESCRIPTOR);
                    cleanPlaylist();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_deletePlaylist:
                {
                    data.enforceInterface(DESCRIPTOR);
                    deletePlaylist(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setCurrentPlayPosition:
                {
                    data.enforceInterface(DESCRIPTOR);
                    setCurrentPlayPosition(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setCurrentPosition:
                {
                    data.enforceInterface(DESCRIPTOR);
                    setCurrentPosition(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isPlaying:
                {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = this.isPlaying();
                    reply.writeNoException();
                    // Encodes the boolean as 1 or 0, which the Proxy turns back with a nonzero
                    // test.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getMusicData:
                {
                    data.enforceInterface(DESCRIPTOR);
                    MusicData musicData = getMusicData();
                    reply.writeNoException();
                    // A null result is sent as the single int 0, which the Proxy reads as "no
                    // MusicData follows".
                    if (null == musicData)
                    {
                        reply.writeInt(0);
                    }
                    else
                    {
                        reply.writeInt(1);
                        // The flag marks the object as a return value; the preceding int 1 tells
                        // the Proxy that fields follow.
                        musicData.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    }
                    return true;
                }
                case TRANSACTION_stop:
                {
                    data.enforceInterface(DESCRIPTOR);
                    this.stop();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_pause:
                {
                    data.enforceInterface(DESCRIPTOR);
                    this.pause();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_play:
                {
                    data.enforceInterface(DESCRIPTOR);
                    this.play();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_pauseToPlay:
                {
                    data.enforceInterface(DESCRIPTOR);
                    this.pauseToPlay();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_prev:
                {
                    data.enforceInterface(DESCRIPTOR);
                    this.prev();
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_next:
                {
                    data.enforceInterface(DESCRIPTOR);
                    this.next();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_position:
                {
                    data.enforceInterface(DESCRIPTOR);
                    long position = this.position();
                    reply.writeNoException();
                    // Written with writeLong so the Proxy's readLong gets the full 64-bit value.
                    reply.writeLong(position);
                    return true;
                }
                case TRANSACTION_seek:
                {
                    data.enforceInterface(DESCRIPTOR);
                    seek(data.readLong());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setRepeatMode:
                {
                    data.enforceInterface(DESCRIPTOR);
                    setRepeatMode(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getRepeatMode:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // The Proxy's getRepeatMode reads this single int after readException.
                    int repeatMode = getRepeatMode();
                    reply.writeNoException();
                    reply.writeInt(repeatMode);
                    return true;
                }
                case TRANSACTION_setShuffleMode:
                {
                    data.enforceInterface(DESCRIPTOR);
                    setShuffleMode(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getShuffleMode:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int shuffleMode = getShuffleMode();
                    reply.writeNoException();
                    reply.writeInt(shuffleMode);
                    return true;
                }
                case TRANSACTION_getCurrentPlayPos:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // Written as an int to match readInt in the Proxy's getCurrentPlayPos.
                    int pos = getCurrentPlayPos();
                    reply.writeNoException();
                    reply.writeInt(pos);
                    return true;
                }
                case TRANSACTION_stopMusicService:
                {
                    data.enforceInterface(DESCRIPTOR);
                    stopMusicService();
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not listed above go to Binder's own handling, which returns false for codes it
            // does not recognise.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * The Stub is its own Binder, so handing out asBinder() gives callers the object that
         * receives the transactions.
         */
        public android.os.IBinder asBinder()
        {
            return this;
        }

        /**
         * Registers this object under DESCRIPTOR; without it queryLocalInterface would find
         * nothing and even same-process callers would be given a Proxy.
         */
        public Stub()
        {
            attachInterface(this, DESCRIPTOR);
        }

    }

    /**
     * Called from TRANSACTION_setResourceMusicPath with the string the Proxy sent, which may be
     * null.
     */
    public void setResourceMusicPath(String strMusciPath) throws RemoteException;

    public void setPlaylistByPlaylistId(int rowId) throws RemoteException;

    /**
     * Receives a newly built list on remote calls, or the caller's own list object on local calls,
     * where asInterface returned the Stub itself.
     */
    public void setPlaylist(List<MusicData> list) throws RemoteException;

    /**
     * A returned null is written by writeTypedList and reaches a remote caller as null.
     */
    public List<MusicData> getPlaylist() throws RemoteException;

    public void cleanPlaylist() throws RemoteException;

    public void deletePlaylist(int index) throws RemoteException;

    /**
     * Has its own code (offset 6), separate from setCurrentPosition below (offset 7), although
     * both take one int.
     */
    public void setCurrentPlayPosition(int position) throws RemoteException;

    public void setCurrentPosition(int currentPos) throws RemoteException;

    public boolean isPlaying() throws RemoteException;

    /**
     * May return null; the stub then sends a 0 flag and the Proxy returns null to the caller.
     */
    public MusicData getMusicData() throws RemoteException;

    public void stop() throws RemoteException;

    public void pause() throws RemoteException;

    public void play() throws RemoteException;

    public void pauseToPlay() throws RemoteException;

    public void prev() throws RemoteException;

    public void next() throws RemoteException;

    /**
     * Returns a long, sent with writeLong and read back with readLong.
     */
    public long position() throws RemoteException;

    /**
     * The target is passed through unchanged as a long.
     */
    public void seek(long target) throws RemoteException;

    public void setRepeatMode(int repeatmode) throws RemoteException;

    public int getRepeatMode() throws RemoteException;

    public void setShuffleMode(int shufflemode) throws RemoteException;

    public int getShuffleMode() throws RemoteException;

    /**
     * Returns an int, unlike position, which returns a long.
     */
    public int getCurrentPlayPos() throws RemoteException;

    /**
     * Has its own transaction code (offset 23) and takes no arguments.
     */
    public void stopMusicService() throws RemoteException;
}
