/*
 * Shares one SplashModel through a BehaviorSubject held by a singleton. The first getSubscription
 * call builds the subject and, on an io thread, reads splashData.db through DataFiles, falling
 * back to the network when no file is found; later calls reuse the subject and replay its latest
 * value. clearMemoryCache drops the subject so the next call loads again, and
 * clearMemoryAndDiskCache also deletes the file so that load goes to the network. dataSource
 * records which path each call took.
 */
package com.pelreza.cuipingsale.module.other.data;

import com.pelreza.cuipingsale.R;
import com.pelreza.cuipingsale.managers.AppManager;
import com.pelreza.cuipingsale.models.SplashModel;
import com.pelreza.cuipingsale.network.NetWork;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

public class SplashDataUtils {

    private static SplashDataUtils INSTANCE;

    /**
     * Null before the first getSubscription call and after clearMemoryCache; its null state
     * decides whether a new load starts.
     */
    private BehaviorSubject<SplashModel> behaviorSubject;

    private SplashDataUtils() {

    }

    public static SplashDataUtils getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SplashDataUtils();
        }
        return INSTANCE;
    }




    public Subscription getSubscription(Subscriber<SplashModel> subscriber) {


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
                    .create(new Observable.OnSubscribe<SplashModel>() {
                        @Override
                        public void call(Subscriber<? super SplashModel> subscriber) {
                            //首先从本地文件拿
                            SplashModel splashBean = DataFiles.getInstance().readSplashBean();
                            if (splashBean == null) {
                                //再从网络拿
                                setDataSource(DATA_SOURCE_NETWORK);
                                // Nothing is emitted through this subscriber here; the network
                                // result goes straight into behaviorSubject.
                                loadFromNetwork();
                            } else {
                                setDataSource(DATA_SOURCE_DISK);
                                // This onNext reaches behaviorSubject, since the subject is the
                                // subscriber; with no onCompleted the subject stays open.
                                subscriber.onNext(splashBean);

                            }
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .subscribe(behaviorSubject);

        } else {
            // Reported even if the first load has not delivered a value yet.
            setDataSource(DATA_SOURCE_MEMORY);
        }


        // Callbacks arrive on the main thread; the returned Subscription detaches only this
        // subscriber.
        return behaviorSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    private void loadFromNetwork() {
        NetWork.getSplashApi()
                .getSplashPic()
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<SplashModel>() {
                    @Override
                    public void call(SplashModel splashBeans) {
                    }
                })
                .subscribe(new Action1<SplashModel>() {
                    @Override
                    public void call(SplashModel splashBean) {
                        behaviorSubject.onNext(splashBean);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        // A terminated subject replays this error to later subscribers until
                        // clearMemoryCache replaces it.
                        behaviorSubject.onError(throwable);
                    }
                });

    }

    private int dataSource;
    private static final int DATA_SOURCE_MEMORY = 1;
    private static final int DATA_SOURCE_DISK = 2;
    private static final int DATA_SOURCE_NETWORK = 3;

    public void setDataSource(int dataSource) {
        this.dataSource = dataSource;
    }
    public String getDataSourceText() {
        // The network text is the default, so a dataSource still at 0 reads as network.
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
    public void clearMemoryCache() {
        // Existing subscribers stay attached to the old subject; only calls made after this build
        // a new one.
        behaviorSubject = null;
    }

    public void clearMemoryAndDiskCache() {
        // Example: with a cached subject and a file, after this the next getSubscription finds
        // both gone, sets DATA_SOURCE_NETWORK and fetches.
        clearMemoryCache();
        DataFiles.getInstance().deleteSplashFile();
    }



}
