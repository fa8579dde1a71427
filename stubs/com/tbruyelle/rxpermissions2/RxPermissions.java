/*
 * Stand-in for RxPermissions (com.github.tbruyelle:rxpermissions), which no registry reachable here
 * serves. Only the members LocationPermissionHelper calls. It asks Android for the permissions not yet
 * granted through a headless fragment's requestPermissions and emits the answers that arrive in its
 * onRequestPermissionsResult.
 */
package com.tbruyelle.rxpermissions2;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    private static final int REQUEST_CODE = 42;

    private final Context context;
    private final FragmentManager fragmentManager;

    public RxPermissions(Fragment fragment) {
        this(fragment.requireActivity(), fragment.getChildFragmentManager());
    }

    public RxPermissions(FragmentActivity activity) {
        this(activity, activity.getSupportFragmentManager());
    }

    private RxPermissions(Context context, FragmentManager fragmentManager) {
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Emits true once when every permission is granted, false otherwise.
     */
    public Observable<Boolean> request(String... permissions) {
        return requestEach(permissions).all(new Predicate<Permission>() {
            @Override
            public boolean test(Permission permission) {
                return permission.granted;
            }
        }).toObservable();
    }

    /**
     * Emits one Permission per asked permission, then completes.
     */
    public Observable<Permission> requestEach(final String... permissions) {
        // With no permissions, this stub completes requestEach empty and request emits true,
        // whereas RxPermissions throws IllegalArgumentException when given none.
        return Observable.defer(new Callable<ObservableSource<Permission>>() {
            @Override
            public ObservableSource<Permission> call() {
                List<Permission> granted = new ArrayList<>();
                List<String> missing = new ArrayList<>();
                for (String permission : permissions) {
                    if (isGranted(permission)) {
                        granted.add(new Permission(permission, true));
                    } else {
                        missing.add(permission);
                    }
                }
                if (missing.isEmpty()) {
                    return Observable.fromIterable(granted);
                }
                // A new fragment is added for each request here. RxPermissions instead reuses one
                // tagged fragment and reports permissions revoked by policy as denied without
                // asking.
                RequestFragment fragment = new RequestFragment();
                fragmentManager.beginTransaction().add(fragment, null).commitNow();
                return Observable.fromIterable(granted).concatWith(fragment.request(missing.toArray(new String[0])));
            }
        });
    }

    /**
     * Headless fragment that carries one permission request to Android and back.
     */
    public static class RequestFragment extends Fragment {
        private final PublishSubject<Permission> results = PublishSubject.create();

        Observable<Permission> request(final String[] permissions) {
            return results.doOnSubscribe(new Consumer<Disposable>() {
                @Override
                public void accept(Disposable disposable) {
                    requestPermissions(permissions, REQUEST_CODE);
                }
            });
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            for (int i = 0; i < permissions.length; i++) {
                results.onNext(new Permission(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED));
            }
            results.onComplete();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
