package com.daltaren.dating;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dating.lovn.R;

public class CoreLauncherActivity_ViewBinding implements Unbinder {
  private CoreLauncherActivity target;

  private View loginWithAnotherUserView;

  private View loginWithUsernameView;

  private View signInButtonView;

  private View recoverView;

  private View helpView;

  public CoreLauncherActivity_ViewBinding(CoreLauncherActivity target, View view) {
    this.target = target;

    target.usernameSignInSection = Utils.d(view, R.id.usernameSignInSection, "field 'usernameSignInSection'");
    target.profileImageSection = Utils.d(view, R.id.profileImageSection, "field 'profileImageSection'");
    target.profileImage = Utils.e(view, R.id.profileImage, "field 'profileImage'", ImageView.class);
    target.lastUsedUsername = Utils.e(view, R.id.lastUsedUsername, "field 'lastUsedUsername'", TextView.class);
    target.usernameView = Utils.e(view, R.id.username, "field 'usernameView'", TextView.class);
    target.passwordView = Utils.e(view, R.id.password, "field 'passwordView'", TextView.class);
    View anotherUserView = Utils.d(view, R.id.loginWithAnotherUser, "field 'loginWithAnotherUser' and method 'loginWithAnotherUser'");
    target.loginWithAnotherUser = Utils.b(anotherUserView, R.id.loginWithAnotherUser, "field 'loginWithAnotherUser'", TextView.class);
    loginWithAnotherUserView = anotherUserView;
    loginWithAnotherUserView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.loginWithAnotherUser();
      }
    });
    View usernameLoginView = Utils.d(view, R.id.loginWithUsername, "field 'loginWithUsername' and method 'loginWithUsername'");
    target.loginWithUsername = Utils.b(usernameLoginView, R.id.loginWithUsername, "field 'loginWithUsername'", TextView.class);
    loginWithUsernameView = usernameLoginView;
    loginWithUsernameView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.loginWithUsername();
      }
    });
    signInButtonView = Utils.d(view, R.id.buttonSignIn, "method 'signIn'");
    signInButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.signIn();
      }
    });
    recoverView = Utils.d(view, R.id.recover, "method 'recover'");
    recoverView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.recover();
      }
    });
    helpView = Utils.d(view, R.id.help, "method 'help'");
    helpView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.help();
      }
    });
  }
}
