/*
 * Defines a binder interface for handing a message to a message client across processes. Callers
 * pass a user, a mobile number, an integer type and a byte payload, and get back a boolean or,
 * when waiting for an answer, a SocketResult. The client side gets either the local object or a
 * Proxy from asInterface. The Proxy writes the arguments into a Parcel and transacts, and
 * Stub.onTransact on the serving side reads them in the same order and calls the implementation.
 * The transaction codes and the argument order form the contract both sides must share.
 */
package com.selmelia.jalvilio.android.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IMsgClientService extends IInterface {
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends Binder implements IMsgClientService {
		/**
		 * Each Proxy call writes this descriptor as an interface token, and enforceInterface
		 * checks it before a call is served, so both sides must use the same string.
		 */
		private static final String DESCRIPTOR = "com.selmelia.jalvilio.android.service.aidl.IMsgClientService";

		/** Construct the stub at attach it to the interface. */
		public Stub() {
			// Attaching the interface lets queryLocalInterface find this object, so asInterface
			// can skip the Proxy in the same process.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an IMsgClientService interface,
		 * generating a proxy if needed.
		 */
		public static IMsgClientService asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// A non-null local interface means the binder lives in this process, so calls go
			// straight to the object without marshaling.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IMsgClientService))) {
				return ((IMsgClientService) iin);
			}
			return new IMsgClientService.Stub.Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			// INTERFACE_TRANSACTION is the system's descriptor query, and it is answered without
			// an interface token check.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_sendSplitedMessages: {
				// Arguments are read in exactly the order the Proxy wrote them: user, mobile,
				// type, then the byte array; reordering one side only would misread every call.
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				java.lang.String _arg1;
				_arg1 = data.readString();
				int _arg2;
				_arg2 = data.readInt();
				byte[] _arg3;
				_arg3 = data.createByteArray();
				boolean _result = this.sendSplitedMessages(_arg0, _arg1, _arg2, _arg3);
				reply.writeNoException();
				// The boolean travels as an int, 1 for true and 0 for false, which the Proxy turns
				// back with a non-zero test.
				reply.writeInt(((_result) ? (1) : (0)));
				return true;
			}
			case TRANSACTION_sendMessage: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				java.lang.String _arg1;
				_arg1 = data.readString();
				int _arg2;
				_arg2 = data.readInt();
				byte[] _arg3;
				_arg3 = data.createByteArray();
				boolean _result = this.sendMessage(_arg0, _arg1, _arg2, _arg3);
				reply.writeNoException();
				reply.writeInt(((_result) ? (1) : (0)));
				return true;
			}
			case TRANSACTION_sendMessage2WaitResponse: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				java.lang.String _arg1;
				_arg1 = data.readString();
				int _arg2;
				_arg2 = data.readInt();
				byte[] _arg3;
				_arg3 = data.createByteArray();
				long _arg4;
				_arg4 = data.readLong();
				com.selmelia.jalvilio.android.service.aidl.SocketResult _result = this.sendMessage2WaitResponse(_arg0,
						_arg1, _arg2, _arg3, _arg4);
				reply.writeNoException();
				// A leading 1 or 0 tells the Proxy whether a SocketResult follows, so a null
				// result crosses the binder as just 0.
				if ((_result != null)) {
					reply.writeInt(1);
					_result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			}
			// Codes not handled here fall through to Binder's own handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IMsgClientService {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public boolean sendSplitedMessages(java.lang.String user, java.lang.String mobile, int type, byte[] meassge)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(user);
					_data.writeString(mobile);
					_data.writeInt(type);
					_data.writeByteArray(meassge);
					// Flags 0 makes the call synchronous: it waits for onTransact on the other
					// side to fill the reply.
					mRemote.transact(Stub.TRANSACTION_sendSplitedMessages, _data, _reply, 0);
					// readException rethrows an exception the serving side reported, before any
					// result is read.
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public boolean sendMessage(java.lang.String user, java.lang.String mobile, int type, byte[] meassge)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(user);
					_data.writeString(mobile);
					_data.writeInt(type);
					_data.writeByteArray(meassge);
					mRemote.transact(Stub.TRANSACTION_sendMessage, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public com.selmelia.jalvilio.android.service.aidl.SocketResult sendMessage2WaitResponse(
					java.lang.String user, java.lang.String mobile, int type, byte[] meassge, long timeout)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				com.selmelia.jalvilio.android.service.aidl.SocketResult _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(user);
					_data.writeString(mobile);
					_data.writeInt(type);
					_data.writeByteArray(meassge);
					// The timeout is appended last, after the four fields the other calls share.
					_data.writeLong(timeout);
					mRemote.transact(Stub.TRANSACTION_sendMessage2WaitResponse, _data, _reply, 0);
					_reply.readException();
					if ((0 != _reply.readInt())) {
						_result = com.selmelia.jalvilio.android.service.aidl.SocketResult.CREATOR.createFromParcel(_reply);
					} else {
						_result = null;
					}
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
		}

		/**
		 * Codes count up from FIRST_CALL_TRANSACTION in declaration order, and the serving and
		 * calling sides must agree on these numbers.
		 */
		static final int TRANSACTION_sendSplitedMessages = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_sendMessage = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_sendMessage2WaitResponse = (IBinder.FIRST_CALL_TRANSACTION + 2);
	}

	public boolean sendSplitedMessages(java.lang.String user, java.lang.String mobile, int type, byte[] meassge)
			throws RemoteException;

	public boolean sendMessage(java.lang.String user, java.lang.String mobile, int type, byte[] meassge)
			throws RemoteException;

	public com.selmelia.jalvilio.android.service.aidl.SocketResult sendMessage2WaitResponse(java.lang.String user,
			java.lang.String mobile, int type, byte[] meassge, long timeout) throws RemoteException;
}
