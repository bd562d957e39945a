/*
 * Wraps another Retrofit call adapter factory so that each Observable it produces subscribes on
 * the io scheduler and delivers results on the Android main thread. get() asks the wrapped factory
 * for an adapter. The returned adapter reports that adapter's response type unchanged and only
 * adds the scheduler switch after adapt().
 */
package com.selmelia.jyt.tool.utils.retrofit;

import androidx.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

public class HttpCallAdapterFactory extends CallAdapter.Factory {

    private CallAdapter.Factory factory;

    public HttpCallAdapterFactory(CallAdapter.Factory factory) {
        this.factory = factory;
    }

    @Override
    public CallAdapter<?, ?> get(@NonNull Type returnType, @NonNull Annotation[] annotations, @NonNull Retrofit retrofit) {
        final CallAdapter callAdapter = factory.get(returnType, annotations, retrofit);
        return new CallAdapter<Call, Observable<?>>() {
            @NonNull
            @Override
            public Type responseType() {
                return callAdapter.responseType();
            }

            @NonNull
            @Override
            public Observable<?> adapt(@NonNull Call call) {
                // adapt() relies on the wrapped adapter returning an Observable, so service
                // methods that go through this factory must declare Observable return types.
                // Otherwise this cast throws.
                Observable observable = (Observable) callAdapter.adapt(call);
                return observable.compose(new ObservableTransformer() {
                    @Override
                    public ObservableSource apply(@NonNull Observable upstream) {
                        //指定Observable自身在哪个调度器上执行
                        return upstream.subscribeOn(Schedulers.io())
                                //请求完成后回到主线程
                                .observeOn(AndroidSchedulers.mainThread());
                    }
                });
            }
        };
    }
}
