/*
 * Loads ThemeBeans at most once per instance and shares it through a BehaviorSubject. The first
 * getSubscription call creates the subject and, on an io thread, reads the disk file; when none
 * exists it fetches from the network, writing the result to disk before pushing it into the
 * subject. Later calls reuse the subject, which replays its latest value, and every call records
 * its source in dataSource for getDataSourceText.
 */
package com.pelreza.cuipingsale.module.other.data;

import com.pelreza.cuipingsale.R;
import com.pelreza.cuipingsale.managers.AppManager;
import com.pelreza.cuipingsale.module.other.model.ThemeBeans;
import com.pelreza.cuipingsale.network.NetWork;
import com.pelreza.cuipingsale.network.api.BaseApi;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

public class BottomDataUtils {

    private static BottomDataUtils INSTANCE;

    /**
     * Null until the first getSubscription call; nothing in this class resets it, so all later
     * calls share its cached value or terminal error.
     */
    private BehaviorSubject<ThemeBeans> behaviorSubject;

    private BottomDataUtils() {

    }
    public static BottomDataUtils getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new BottomDataUtils();
        }
        return INSTANCE;
    }
    public  Subscription getSubscription(Subscriber<ThemeBeans> subscriber) {


        /**
         * 这种方式，分为两步，
         * 第主次先判断 behaviorSubject 是否为null
         *      判断不为null时，behaviorSubject 直接将 最原始 item类型的 subscriber 和 对象发出的结果 绑在一起了
         *      判断为null时，重新创建一个 behaviorSubject
         *      BehaviorSubject的功能 :
         *            1、将 最原始 item类型的 subscriber 和 behaviorSubject的observable绑定在一起
         *            2、将behaviorSubject的 behaviorSubject.onNext(xxxxx)  绑定 subscriber.onNext(xxxxx)
         *            behaviorSubject.onNext(xxxxx)的执行一定在 subscriber.onNext(xxxxx)之前执行
         */
        if (behaviorSubject == null) {
            behaviorSubject = BehaviorSubject.create();

            Observable
                    .create(new Observable.OnSubscribe<ThemeBeans>() {
                        @Override
                        public void call(Subscriber<? super ThemeBeans> subscriber) {
                            //首先从本地文件拿
                            ThemeBeans themeBeans = DataBottomFiles.getInstance().readThemeBeans();
                            if (themeBeans == null) {

                                // The network path emits nothing through this subscriber;
                                // loadFromNetwork pushes straight into behaviorSubject instead.
                                setDataSource(DATA_SOURCE_NETWORK);
                                loadFromNetwork();
                            } else {
                                setDataSource(DATA_SOURCE_DISK);
                                // Because this Observable is subscribed with the subject, this
                                // onNext feeds behaviorSubject; onCompleted is never called, so
                                // the subject stays open.
                                subscriber.onNext(themeBeans);

                            }
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .subscribe(behaviorSubject);

        } else {
            // Memory is reported even when the first load is still running and no value has
            // arrived yet.
            setDataSource(DATA_SOURCE_MEMORY);
        }


        // Each caller gets its own Subscription with callbacks on the main thread; unsubscribing
        // detaches only that subscriber, not the shared load.
        return behaviorSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
    /**
     * The result is written to disk before it is emitted, so the next cold start can read it from
     * the file. On failure the error is printed and passed on to the subscribers.
     */
    private void loadFromNetwork() {
        // Passes BaseApi.version and BaseApi.appType to getBottomBar and subscribes on the io
        // scheduler.
        NetWork.getThemeApi()
                .getBottomBar(BaseApi.version, BaseApi.appType)
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<ThemeBeans>() {
                    @Override
                    public void call(ThemeBeans themeBeans) {
                        DataBottomFiles.getInstance().writeThemeBeans(themeBeans);

                    }
                })
                .subscribe(new Action1<ThemeBeans>() {
                    @Override
                    public void call(ThemeBeans themeBeans) {
                        behaviorSubject.onNext(themeBeans);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        // After onError the subject is terminated: current and later subscribers
                        // receive this error, and since the field stays non-null no new load
                        // starts.
                        behaviorSubject.onError(throwable);
                    }
                });

    }

    /**
     * Stays 0 until a source is set, which getDataSourceText treats like the default case.
     */
    private int dataSource;
    private static final int DATA_SOURCE_MEMORY = 1;
    private static final int DATA_SOURCE_DISK = 2;
    private static final int DATA_SOURCE_NETWORK = 3;
    public void setDataSource(int dataSource) {
        this.dataSource = dataSource;
    }
    public String getDataSourceText() {
        // Network text is the fallback, so an unset value of 0 returns the same string as
        // DATA_SOURCE_NETWORK.
        int dataSourceTextRes = R.string.data_source_network;
        switch (dataSource) {
            case DATA_SOURCE_MEMORY:
                dataSourceTextRes = R.string.data_source_memory;
                break;
            case DATA_SOURCE_DISK:
                dataSourceTextRes = R.string.data_source_disk;
                break;
            case DATA_SOURCE_NETWORK:
                dataSourceTextRes = R.string.data_source_network;
                break;
            default:
                break;
        }
        return AppManager.getInstance().getString(dataSourceTextRes);
    }
}
