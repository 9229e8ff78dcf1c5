/*
 * Defines callbacks for a file transfer's lifecycle together with a finished flag. get returns the
 * given listener, or a do-nothing listener in place of null, so callers can invoke it without null
 * checks.
 */
package com.alrelix.xxwsim.manager.encrypt;

import io.reactivex.disposables.Disposable;

public interface FileTransferProgressListener {
  static FileTransferProgressListener get(FileTransferProgressListener listener) {
    if (listener != null) {
      return listener;
    }
    return new FileTransferProgressListener() {
      // The finish flag is the only state: each listener created for null gets its own flag, which
      // starts false and cannot be cleared once setFinish is called.
      boolean finish = false;

      @Override
      public boolean isFinish() {
        return finish;
      }

      @Override
      public void setFinish() {
        finish = true;
      }

      @Override
      public void onStart() {

      }

      @Override
      public void onProgress(long currentLength, long maxLength) {

      }

      @Override
      public void onSuccess(String localPath) {

      }

      @Override
      public void onDisposableCreate(Disposable disposable) {

      }

      @Override
      public void onFail(String netPath) {

      }

      @Override
      public void onFinally() {

      }
    };
  }

  boolean isFinish();

  void setFinish();

  void onStart();

  void onProgress(long currentLength, long maxLength);

  void onSuccess(String localPath);


  void onDisposableCreate(Disposable disposable);


  void onFail(String netPath);

  void onFinally();
}
