package com.jalvirex.app.activity.nologin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;
import com.jalvirex.app.R;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.SwipeListener;
import app.util.UiUtils;
import w7.e_2;
import w7.k_2;
import w7.r_2;
import w7.u_2;
import w7.w_2;
import w7.y_2;

public class RegisterCompleteActivity extends AppCompatActivity {
    TextInputEditText preferredName;
    TextInputEditText homePhone;
    TextInputEditText mobilePhone;
    TextInputEditText workPhone;
    TextInputEditText password;
    TextInputEditText confirmPassword;
    ProgressDialog progressDialog;
    String token;

    private void hideKeyboard() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception exception) {
        }

    }

    private void fetchRegistrationDetails() {
        u_2 client = new u_2();
        client.C(30L, TimeUnit.SECONDS);
        client.E(30L, TimeUnit.SECONDS);
        client.F(30L, TimeUnit.SECONDS);
        client.D(Arrays.asList(k_2.f, k_2.g));
        final r_2.b_2 urlBuilder = r_2.u("https://apps.utility.example/v10/register3.php").t();
        urlBuilder.a("token", token);
        final String apiUrl = urlBuilder.b().toString();
        w_2 request = new w_2.b_2().h("token", "YOUR_API_TOKEN").l(apiUrl).g();
        client.B(request).d(new e_2() {
            @Override
            public void b(w_2 call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        new AlertDialog.Builder(RegisterCompleteActivity.this)
                                .setMessage("Something went wrong. Please try again later.")
                                .setTitle("Oooopss...")
                                .setIcon(R.mipmap.ic_launcher)
                                .setCancelable(false)
                                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        RegisterCompleteActivity.this.finish();
                                        RegisterCompleteActivity.this.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                                    }
                                })
                                .show();
                    }
                });
            }

            @Override
            public void a(final y_2 response) throws IOException {
                if (!response.s()) {
                    RegisterCompleteActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            new AlertDialog.Builder(RegisterCompleteActivity.this)
                                    .setMessage("Something went wrong. Please try again later.")
                                    .setTitle("Oooopss...")
                                    .setIcon(R.mipmap.ic_launcher)
                                    .setCancelable(false)
                                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            RegisterCompleteActivity.this.finish();
                                            RegisterCompleteActivity.this.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                                        }
                                    })
                                    .show();
                        }
                    });
                } else {
                    try {
                        final JSONObject json = new JSONObject(response.k().y());
                        final String responseCode = json.getString("response");
                        RegisterCompleteActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (responseCode.equalsIgnoreCase("A")) {
                                    RegisterCompleteActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressDialog.dismiss();
                                            new AlertDialog.Builder(RegisterCompleteActivity.this)
                                                    .setMessage("Email address is already active.")
                                                    .setTitle("Hmmmm...")
                                                    .setIcon(R.mipmap.ic_launcher)
                                                    .setCancelable(false)
                                                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            Intent intent = new Intent();
                                                            intent.setClass(RegisterCompleteActivity.this, SplashActivity.class);
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                                            RegisterCompleteActivity.this.startActivity(intent);
                                                            RegisterCompleteActivity.this.finish();
                                                            RegisterCompleteActivity.this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                                                        }
                                                    })
                                                    .show();
                                        }
                                    });
                                } else if (responseCode.equalsIgnoreCase("C")) {
                                    RegisterCompleteActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressDialog.dismiss();
                                            new AlertDialog.Builder(RegisterCompleteActivity.this)
                                                    .setMessage("Account has live profiles.")
                                                    .setTitle("Hmmmm...")
                                                    .setIcon(R.mipmap.ic_launcher)
                                                    .setCancelable(false)
                                                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            Intent intent = new Intent();
                                                            intent.setClass(RegisterCompleteActivity.this, SplashActivity.class);
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                                            RegisterCompleteActivity.this.startActivity(intent);
                                                            RegisterCompleteActivity.this.finish();
                                                            RegisterCompleteActivity.this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                                                        }
                                                    })
                                                    .show();
                                        }
                                    });
                                } else if (responseCode.equalsIgnoreCase("D")) {
                                    RegisterCompleteActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressDialog.dismiss();
                                            new AlertDialog.Builder(RegisterCompleteActivity.this)
                                                    .setMessage("Invalid account.")
                                                    .setTitle("Hmmmm...")
                                                    .setIcon(R.mipmap.ic_launcher)
                                                    .setCancelable(false)
                                                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            Intent intent = new Intent();
                                                            intent.setClass(RegisterCompleteActivity.this, SplashActivity.class);
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                                            RegisterCompleteActivity.this.startActivity(intent);
                                                            RegisterCompleteActivity.this.finish();
                                                            RegisterCompleteActivity.this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                                                        }
                                                    })
                                                    .show();
                                        }
                                    });
                                } else if (responseCode.equalsIgnoreCase("G")
                                        || responseCode.equalsIgnoreCase("L")
                                        || responseCode.equalsIgnoreCase("E")) {
                                    RegisterCompleteActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressDialog.dismiss();
                                            new AlertDialog.Builder(RegisterCompleteActivity.this)
                                                    .setMessage("The registration link has expired.")
                                                    .setTitle("Hmmmm...")
                                                    .setIcon(R.mipmap.ic_launcher)
                                                    .setCancelable(false)
                                                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            Intent intent = new Intent();
                                                            intent.setClass(RegisterCompleteActivity.this, SplashActivity.class);
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                                            RegisterCompleteActivity.this.startActivity(intent);
                                                            RegisterCompleteActivity.this.finish();
                                                            RegisterCompleteActivity.this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                                                        }
                                                    })
                                                    .show();
                                        }
                                    });
                                } else if (responseCode.equalsIgnoreCase("I")) {
                                    RegisterCompleteActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            String phone1 = "";
                                            String phone2 = "";
                                            String phone3 = "";
                                            String preferredname = "";
                                            try {
                                                phone1 = json.getString("contact1");
                                                phone2 = json.getString("contact2");
                                                phone3 = json.getString("contact3");
                                                preferredname = json.getString("myname");
                                            } catch (JSONException e) {
                                            }
                                            preferredName.setText(preferredname);
                                            homePhone.setText(phone1);
                                            mobilePhone.setText(phone2);
                                            workPhone.setText(phone3);
                                            progressDialog.dismiss();
                                        }
                                    });
                                } else {
                                    if (responseCode.equalsIgnoreCase("UNAVAILABLE")) {
                                        new AlertDialog.Builder(RegisterCompleteActivity.this)
                                                .setMessage("This app this currently unavailable. Please try again later.")
                                                .setTitle("Hmmm...")
                                                .setIcon(R.mipmap.ic_launcher)
                                                .setCancelable(false)
                                                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        Intent intent = new Intent();
                                                        intent.setClass(RegisterCompleteActivity.this, SplashActivity.class);
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                                        RegisterCompleteActivity.this.startActivity(intent);
                                                        RegisterCompleteActivity.this.finish();
                                                        RegisterCompleteActivity.this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                                                    }
                                                })
                                                .show();
                                    } else {
                                        new AlertDialog.Builder(RegisterCompleteActivity.this)
                                                .setMessage("Something went wrong. Please try again later.")
                                                .setTitle("Oooopss...")
                                                .setIcon(R.mipmap.ic_launcher)
                                                .setCancelable(false)
                                                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        Intent intent = new Intent();
                                                        intent.setClass(RegisterCompleteActivity.this, SplashActivity.class);
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                                        RegisterCompleteActivity.this.startActivity(intent);
                                                        RegisterCompleteActivity.this.finish();
                                                        RegisterCompleteActivity.this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                                                    }
                                                })
                                                .show();
                                    }

                                }
                            }
                        });
                    } catch (JSONException e) {
                        RegisterCompleteActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new AlertDialog.Builder(RegisterCompleteActivity.this)
                                        .setMessage("Something went wrong. Please try again later.")
                                        .setTitle("Oooopss...")
                                        .setIcon(R.mipmap.ic_launcher)
                                        .setCancelable(false)
                                        .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent intent = new Intent();
                                                intent.setClass(RegisterCompleteActivity.this, SplashActivity.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                                RegisterCompleteActivity.this.startActivity(intent);
                                                RegisterCompleteActivity.this.finish();
                                                RegisterCompleteActivity.this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                                            }
                                        })
                                        .show();
                            }
                        });
                    }
                }
            }
        });
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.registration));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        UiUtils.setPrimaryStatusBar(this);
        findViewById(R.id.nested_scroll_view).setOnTouchListener(new SwipeListener(this) {
            @Override
            public void onSwipeRight() {
                hideKeyboard();
                RegisterCompleteActivity.this.finish();
                RegisterCompleteActivity.this.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);

            }
        });
    }

    private void submitRegistration() {
        u_2 client = new u_2();
        client.E(30L, TimeUnit.SECONDS);
        client.F(30L, TimeUnit.SECONDS);
        client.D(Arrays.asList(k_2.f, k_2.g));
        final r_2.b_2 urlBuilder = r_2.u("https://apps.utility.example/v10/register4.php").t();
        urlBuilder.a("token", token);
        urlBuilder.a("preferredname", preferredName.getText().toString().trim());
        urlBuilder.a("phone1", homePhone.getText().toString().trim());
        urlBuilder.a("phone2", mobilePhone.getText().toString().trim());
        urlBuilder.a("phone3", workPhone.getText().toString().trim());
        urlBuilder.a("password", password.getText().toString());
        final String apiUrl = urlBuilder.b().toString();
        w_2 request = new w_2.b_2().h("token", "YOUR_API_TOKEN").l(apiUrl).g();
        client.B(request).d(new e_2() {
            @Override
            public void b(w_2 call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        new AlertDialog.Builder(RegisterCompleteActivity.this)
                                .setMessage("Something went wrong. Please try again later.")
                                .setTitle("Oooopss...")
                                .setIcon(R.mipmap.ic_launcher)
                                .setCancelable(false)
                                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent();
                                        intent.setClass(RegisterCompleteActivity.this, SplashActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                        RegisterCompleteActivity.this.startActivity(intent);
                                        RegisterCompleteActivity.this.finish();
                                        RegisterCompleteActivity.this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                                    }
                                })
                                .show();
                    }
                });
            }

            @Override
            public void a(final y_2 response) throws IOException {
                progressDialog.dismiss();
                if (!response.s()) {
                    RegisterCompleteActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new AlertDialog.Builder(RegisterCompleteActivity.this)
                                    .setMessage("Something went wrong. Please try again later.")
                                    .setTitle("Oooopss...")
                                    .setIcon(R.mipmap.ic_launcher)
                                    .setCancelable(false)
                                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent();
                                            intent.setClass(RegisterCompleteActivity.this, SplashActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                            RegisterCompleteActivity.this.startActivity(intent);
                                            RegisterCompleteActivity.this.finish();
                                            RegisterCompleteActivity.this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                                        }
                                    })
                                    .show();
                        }
                    });
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response.k().y());
                        final String responseCode = jsonObject.getString("response");
                        RegisterCompleteActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (responseCode.equalsIgnoreCase("G")) {
                                    RegisterCompleteActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressDialog.dismiss();
                                            new AlertDialog.Builder(RegisterCompleteActivity.this)
                                                    .setMessage("The registration link has expired.")
                                                    .setTitle("Hmmmm...")
                                                    .setIcon(R.mipmap.ic_launcher)
                                                    .setCancelable(false)
                                                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            Intent intent = new Intent();
                                                            intent.setClass(RegisterCompleteActivity.this, SplashActivity.class);
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                                            RegisterCompleteActivity.this.startActivity(intent);
                                                            RegisterCompleteActivity.this.finish();
                                                            RegisterCompleteActivity.this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                                                        }
                                                    })
                                                    .show();
                                        }
                                    });
                                } else if (responseCode.equalsIgnoreCase("J")) {
                                    RegisterCompleteActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressDialog.dismiss();
                                            new AlertDialog.Builder(RegisterCompleteActivity.this)
                                                    .setMessage("Registration was completed successfully. You can now login on the app with your new account.")
                                                    .setTitle("Nice...")
                                                    .setIcon(R.mipmap.ic_launcher)
                                                    .setCancelable(false)
                                                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            Intent intent = new Intent();
                                                            intent.setClass(RegisterCompleteActivity.this, SplashActivity.class);
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                                            RegisterCompleteActivity.this.startActivity(intent);
                                                            RegisterCompleteActivity.this.finish();
                                                            RegisterCompleteActivity.this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                                                        }
                                                    })
                                                    .show();
                                        }
                                    });
                                } else if (responseCode.equalsIgnoreCase("A")) {
                                    RegisterCompleteActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressDialog.dismiss();
                                            new AlertDialog.Builder(RegisterCompleteActivity.this)
                                                    .setMessage("Email address already active.")
                                                    .setTitle("Hmmmm...")
                                                    .setIcon(R.mipmap.ic_launcher)
                                                    .setCancelable(false)
                                                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            Intent intent = new Intent();
                                                            intent.setClass(RegisterCompleteActivity.this, SplashActivity.class);
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                                            RegisterCompleteActivity.this.startActivity(intent);
                                                            RegisterCompleteActivity.this.finish();
                                                            RegisterCompleteActivity.this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                                                        }
                                                    })
                                                    .show();
                                        }
                                    });
                                } else if (responseCode.equalsIgnoreCase("C")) {
                                    RegisterCompleteActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressDialog.dismiss();
                                            new AlertDialog.Builder(RegisterCompleteActivity.this)
                                                    .setMessage("Account has live profiles.")
                                                    .setTitle("Hmmmm...")
                                                    .setIcon(R.mipmap.ic_launcher)
                                                    .setCancelable(false)
                                                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            Intent intent = new Intent();
                                                            intent.setClass(RegisterCompleteActivity.this, SplashActivity.class);
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                                            RegisterCompleteActivity.this.startActivity(intent);
                                                            RegisterCompleteActivity.this.finish();
                                                            RegisterCompleteActivity.this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                                                        }
                                                    })
                                                    .show();
                                        }
                                    });
                                } else if (responseCode.equalsIgnoreCase("D")) {
                                    RegisterCompleteActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressDialog.dismiss();
                                            new AlertDialog.Builder(RegisterCompleteActivity.this)
                                                    .setMessage("Invalid account.")
                                                    .setTitle("Hmmmm...")
                                                    .setIcon(R.mipmap.ic_launcher)
                                                    .setCancelable(false)
                                                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            Intent intent = new Intent();
                                                            intent.setClass(RegisterCompleteActivity.this, SplashActivity.class);
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                                            RegisterCompleteActivity.this.startActivity(intent);
                                                            RegisterCompleteActivity.this.finish();
                                                            RegisterCompleteActivity.this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                                                        }
                                                    })
                                                    .show();
                                        }
                                    });
                                } else if (responseCode.equalsIgnoreCase("E")) {
                                    RegisterCompleteActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressDialog.dismiss();
                                            new AlertDialog.Builder(RegisterCompleteActivity.this)
                                                    .setMessage("Invalid field values supplied.")
                                                    .setTitle("Hmmmm...")
                                                    .setIcon(R.mipmap.ic_launcher)
                                                    .setCancelable(false)
                                                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            Intent intent = new Intent();
                                                            intent.setClass(RegisterCompleteActivity.this, SplashActivity.class);
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                                            RegisterCompleteActivity.this.startActivity(intent);
                                                            RegisterCompleteActivity.this.finish();
                                                            RegisterCompleteActivity.this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                                                        }
                                                    })
                                                    .show();
                                        }
                                    });
                                } else if (responseCode.equalsIgnoreCase("UNAVAILABLE")) {
                                    progressDialog.dismiss();
                                    new AlertDialog.Builder(RegisterCompleteActivity.this)
                                            .setMessage("This app this currently unavailable. Please try again later.")
                                            .setTitle("Hmmm...")
                                            .setIcon(R.mipmap.ic_launcher)
                                            .setCancelable(false)
                                            .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Intent intent = new Intent();
                                                    intent.setClass(RegisterCompleteActivity.this, SplashActivity.class);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                                    RegisterCompleteActivity.this.startActivity(intent);
                                                    RegisterCompleteActivity.this.finish();
                                                    RegisterCompleteActivity.this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                                                }
                                            })
                                            .show();
                                } else if (responseCode.equalsIgnoreCase("ERROR")) {
                                    progressDialog.dismiss();
                                    new AlertDialog.Builder(RegisterCompleteActivity.this)
                                            .setMessage("Something went wrong. Please try again later.")
                                            .setTitle("Hmmm...")
                                            .setIcon(R.mipmap.ic_launcher)
                                            .setCancelable(false)
                                            .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Intent intent = new Intent();
                                                    intent.setClass(RegisterCompleteActivity.this, SplashActivity.class);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                                    RegisterCompleteActivity.this.startActivity(intent);
                                                    RegisterCompleteActivity.this.finish();
                                                    RegisterCompleteActivity.this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                                                }
                                            })
                                            .show();
                                } else {
                                    progressDialog.dismiss();
                                    new AlertDialog.Builder(RegisterCompleteActivity.this)
                                            .setMessage(responseCode)
                                            .setTitle("Hmmmm...")
                                            .setIcon(R.mipmap.ic_launcher)
                                            .setCancelable(false)
                                            .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Intent intent = new Intent();
                                                    intent.setClass(RegisterCompleteActivity.this, SplashActivity.class);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                                    RegisterCompleteActivity.this.startActivity(intent);
                                                    RegisterCompleteActivity.this.finish();
                                                    RegisterCompleteActivity.this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                                                }
                                            })
                                            .show();
                                }
                            }
                        });
                    } catch (JSONException e) {
                        RegisterCompleteActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new AlertDialog.Builder(RegisterCompleteActivity.this)
                                        .setMessage("Something went wrong. Please try again later.")
                                        .setTitle("Oooopss...")
                                        .setIcon(R.mipmap.ic_launcher)
                                        .setCancelable(false)
                                        .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent intent = new Intent();
                                                intent.setClass(RegisterCompleteActivity.this, SplashActivity.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                                RegisterCompleteActivity.this.startActivity(intent);
                                                RegisterCompleteActivity.this.finish();
                                                RegisterCompleteActivity.this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                                            }
                                        })
                                        .show();
                            }
                        });
                    }
                }
            }
        });
    }

    void setupListeners() {
        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferredName.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(RegisterCompleteActivity.this, "Please enter your preferred name.", Toast.LENGTH_SHORT).show();
                } else if (homePhone.getText().toString().trim().equalsIgnoreCase("")
                        && workPhone.getText().toString().trim().equalsIgnoreCase("")
                        && mobilePhone.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(RegisterCompleteActivity.this, "Please enter at least one phone number.", Toast.LENGTH_SHORT).show();
                } else if (password.getText().toString().trim().equalsIgnoreCase("")
                        || confirmPassword.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(RegisterCompleteActivity.this, "Please fill in password.", Toast.LENGTH_SHORT).show();
                } else if (!password.getText().toString().equals(confirmPassword.getText().toString())) {
                    Toast.makeText(RegisterCompleteActivity.this, "Password and confirm password do not match.", Toast.LENGTH_SHORT).show();
                } else {
                    hideKeyboard();
                    progressDialog = null;
                    progressDialog = new ProgressDialog(RegisterCompleteActivity.this);
                    progressDialog.setMessage("Processing ...");
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    submitRegistration();
                }

            }
        });
        findViewById(R.id.parentview).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return true;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            token = getIntent().getExtras().getString("token");
            if (token.equalsIgnoreCase("")) {
                new AlertDialog.Builder(RegisterCompleteActivity.this)
                        .setMessage("The registration link has expired.")
                        .setTitle("Oooopss...")
                        .setIcon(R.mipmap.ic_launcher)
                        .setCancelable(false)
                        .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.setClass(RegisterCompleteActivity.this, SplashActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                RegisterCompleteActivity.this.startActivity(intent);
                                RegisterCompleteActivity.this.finish();
                                RegisterCompleteActivity.this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                            }
                        })
                        .show();
            } else {
                setContentView(R.layout.activity_completeregistration);
                setupToolbar();
                preferredName = findViewById(R.id.preferedname);
                homePhone = findViewById(R.id.homephonenumber);
                mobilePhone = findViewById(R.id.mobilephonenumber);
                workPhone = findViewById(R.id.workphonenumber);
                password = findViewById(R.id.password);
                confirmPassword = findViewById(R.id.confirmpassword);
                setupListeners();
            }
        } catch (Exception e) {
            new AlertDialog.Builder(RegisterCompleteActivity.this)
                    .setMessage("The registration link has expired.")
                    .setTitle("Oooopss...")
                    .setIcon(R.mipmap.ic_launcher)
                    .setCancelable(false)
                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setClass(RegisterCompleteActivity.this, SplashActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            RegisterCompleteActivity.this.startActivity(intent);
                            RegisterCompleteActivity.this.finish();
                            RegisterCompleteActivity.this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                        }
                    })
                    .show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hideKeyboard();
            finish();
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            hideKeyboard();
            finish();
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        hideKeyboard();
        progressDialog = null;
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading ...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
        fetchRegistrationDetails();
    }
}
