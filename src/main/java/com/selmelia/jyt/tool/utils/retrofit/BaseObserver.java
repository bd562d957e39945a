/*
 * Base RxJava observer that routes each response by its success flag: 1 goes to onSuccess and any
 * other value goes to onFailed. An exception thrown by either handler becomes a ServerException
 * with code 1000 and that exception's message. Stream errors are converted by HttpExceptionHandle.
 * Both kinds of error end in the subclass's onError.
 */
package com.selmelia.jyt.tool.utils.retrofit;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class BaseObserver<R extends BaseResponse> implements Observer<R> {
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(R r) {
        try {
            if (r.getSuccess() == 1) {
                onSuccess(r);
            } else {
                onFailed(r);
            }
        }catch (Exception e){
            HttpExceptionHandle.ServerException ex = new HttpExceptionHandle.ServerException();
            ex.code = 1000;
            ex.message = e.getMessage();
            ex.title = "异常";
            onError(ex);
        }
    }

    @Override
    public void onError(Throwable e) {
        onError(HttpExceptionHandle.handleException(e));
    }

    @Override
    public void onComplete() {
    }

    public abstract void onSuccess(R entity) throws Exception;

    public abstract void onFailed(R r) throws Exception;

    public abstract void onError(HttpExceptionHandle.ResponeException e);
}
