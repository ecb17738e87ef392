/*
 * Drives the login and registration screen. onViewCreated binds the views, fills the account
 * dropdown from stored accounts, attaches the listeners and creates a LoginPresenter, whose
 * results come back through LoginViewCallback. A radio group switches the form between login and
 * register mode, or opens the forgot-password screen. AccountTextWatcher and
 * AccountItemClickListener write into the package-visible fields to fill in the password and
 * avatar. If the launching Intent carries both an account and a password extra, the form logs in
 * at once.
 */
package com.quanelia.youshi.fragment;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.login.LoginAction;
import com.velbetor.youshi.lib.login.LoginPresenter;
import com.velbetor.youshi.lib.login.LoginView;
import com.velbetor.youshi.lib.util.RequestManager;
import com.quanelia.youshi.fragment.base.BaseLoadFragment;
import com.quanelia.youshi.fragment.base.BaseLoadFragment.ContentType;
import com.quanelia.youshi.util.UpdateChecker;

import de.hdodenhof.circleimageview.CircleImageView;

public class LoginFragment extends BaseLoadFragment implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, TextView.OnEditorActionListener {

	/**
	 * Package-visible because the helper listener classes in this package read and write these
	 * views directly.
	 */
	AutoCompleteTextView accountInput;
	EditText passwordInput;
	EditText password2Input;
	EditText fullNameInput;
	Button submitButton;
	private RadioGroup typeGroup;
	private RadioButton loginRadio;
	private LoginAction loginPresenter;
	CircleImageView avatarView;
	/**
	 * Assigned in onViewCreated and read by AccountTextWatcher; AccountItemClickListener gets a
	 * separate instance through its constructor.
	 */
	AccountManager accountManager;
	/**
	 * Created once per fragment, so onStart and onStop remove exactly this watcher before it is
	 * added again.
	 */
	private TextWatcher accountWatcher = new AccountTextWatcher(this);

	private LoginView loginView = new LoginViewCallback(this);

	/**
	 * Clears earlier field errors, then sends the input according to the checked radio button.
	 * Login sends account and password; register also sends the confirmation and the full name. If
	 * neither button is checked, nothing is sent.
	 */
	private void submitLogin() {
		accountInput.setError(null);
		passwordInput.setError(null);

		String account = accountInput.getText().toString();
		String password = passwordInput.getText().toString();

		switch (typeGroup.getCheckedRadioButtonId()) {
		case R.id.rb_login:
			loginPresenter.login(account, password);
			break;
		case R.id.rb_create:
			String password2 = password2Input.getText().toString();
			String fullName = fullNameInput.getText().toString();
			loginPresenter.register(account, password, password2, fullName);
			break;
		}
	}

	/**
	 * Nothing to fetch; the form is shown as normal content straight away in onViewCreated.
	 */
	@Override
	public void loadData() {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_login;
	}

	/**
	 * The hints are set two parents up because each input must sit inside a TextInputLayout at
	 * that depth; any other parent makes the cast throw ClassCastException.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_create:
			((TextInputLayout) accountInput.getParent().getParent())
					.setHint(getString(R.string.register_username_hint));
			((TextInputLayout) passwordInput.getParent().getParent())
					.setHint(getString(R.string.action_register_password_hint));

			avatarView.setVisibility(View.GONE);

			password2Input.setVisibility(View.VISIBLE);
			fullNameInput.setVisibility(View.VISIBLE);

			// In register mode the Done action moves from the password field to the full-name
			// field, so only the last field submits from the keyboard.
			passwordInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			passwordInput.setOnEditorActionListener(null);

			fullNameInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
			fullNameInput.setOnEditorActionListener(this);

			submitButton.setText(R.string.account_register);
			accountInput.requestFocus();
			break;
		case R.id.rb_getpwd:
			// Calling check fires this listener again with rb_login, which resets the form to
			// login mode. The forgot-password fragment then replaces this one on the back stack,
			// so Back returns to the login form.
			typeGroup.check(R.id.rb_login);
			getFragmentManager().beginTransaction()
					.replace(R.id.fragment_main, new ForgotPasswordFragment())
					.addToBackStack(null).commit();
			break;
		case R.id.rb_login:
			((TextInputLayout) accountInput.getParent().getParent())
					.setHint(getString(R.string.account_username_hint));
			((TextInputLayout) passwordInput.getParent().getParent())
					.setHint(getString(R.string.account_password_hint));

			avatarView.setVisibility(View.VISIBLE);

			passwordInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
			passwordInput.setOnEditorActionListener(this);
			fullNameInput.setOnEditorActionListener(null);

			submitButton.setText(R.string.account_login);
			// The register-only fields are emptied so their text is not carried over into a later
			// registration.
			password2Input.setText(null);
			fullNameInput.setText(null);
			fullNameInput.setVisibility(View.GONE);
			password2Input.setVisibility(View.GONE);

			accountInput.requestFocus();
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_submit:
			submitLogin();
			break;
		}

	}

	/**
	 * Submits on the Done action only, from the password or full-name field, and only while the
	 * submit button is enabled; showLoading disables that button during a request. Returning false
	 * lets the field handle any other action itself.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (v == passwordInput || v == fullNameInput) {
			if (submitButton.isEnabled()) {
				switch (actionId) {
				case EditorInfo.IME_ACTION_DONE:
					submitLogin();
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * onViewCreated has already added the watcher, so removing it before adding keeps a single
	 * registration; a plain add would make it run twice per edit.
	 */
	@Override
	public void onStart() {
		super.onStart();
		accountInput.removeTextChangedListener(accountWatcher);
		accountInput.addTextChangedListener(accountWatcher);
	}

	/**
	 * While stopped the fragment no longer reacts to account edits; onStart attaches the watcher
	 * again.
	 */
	@Override
	public void onStop() {
		super.onStop();
		accountInput.removeTextChangedListener(accountWatcher);
		// Passes the same class that UpdateChecker tags its request with at the end of onViewCreated.
		RequestManager.getInstance(getActivity()).getRequestQueue().cancelAll(UpdateChecker.class);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Content is marked normal immediately because this fragment has no loading phase of its
		// own.
		setContentType(ContentType.Normal);

		accountManager = AccountManager.get(getContext());
		avatarView = (CircleImageView) view.findViewById(R.id.userAvatarView);
		accountInput = (AutoCompleteTextView) view
				.findViewById(R.id.edit_login);
		passwordInput = (EditText) view.findViewById(R.id.edit_password);
		password2Input = (EditText) view.findViewById(R.id.edit_password2);
		fullNameInput = (EditText) view.findViewById(R.id.edit_fullname);

		// 自动完成用户名
		accountInput.setThreshold(1);
		// The dropdown suggestions are the stored account names, in the order the store returns
		// them.
		Account[] accounts = AccountStoreImpl.newInstance(getActivity())
				.getAccounts();

		String[] autoCompletes = new String[accounts.length];

		for (int i = 0; i < accounts.length; i++) {
			autoCompletes[i] = accounts[i].name;
		}
		accountInput.setAdapter(new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_dropdown_item, autoCompletes));
		// This local AccountManager shadows the field and is used only by the item-click listener.
		AccountManager accountManager = AccountManager.get(getContext());
		accountInput.addTextChangedListener(accountWatcher);
		accountInput.setOnItemClickListener(new AccountItemClickListener(this, accountManager));
		
		passwordInput.setOnEditorActionListener(this);
		submitButton = (Button) view.findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);
		typeGroup = (RadioGroup) view.findViewById(R.id.rg_type);
		typeGroup.setOnCheckedChangeListener(this);

		loginRadio = (RadioButton) view.findViewById(R.id.rb_login);
		// Checking login fires onCheckedChanged, because that listener was attached just above. It
		// puts the form in login mode and hides the register-only fields.
		loginRadio.setChecked(true);
		// The presenter must exist before the auto-login below, because submitLogin reads
		// typeGroup and calls loginPresenter.
		loginPresenter = new LoginPresenter(getActivity(), loginView);
		// Both extras are required. Their values are written into the fields, so submitLogin
		// treats them exactly like typed input in login mode.
		Intent intent = getActivity().getIntent();
		// 使用 Intent 传入的账号和密码自动登录
		if (intent != null && intent.hasExtra("account")
				&& intent.hasExtra(AccountManager.KEY_PASSWORD)) {
			accountInput.setText(intent
					.getStringExtra("account"));
			passwordInput.setText(intent
					.getStringExtra(AccountManager.KEY_PASSWORD));
			submitLogin();
		}

		// Runs last, after any auto-login has been sent; onStop cancels its pending request.
		UpdateChecker.checkUpdate(true, getActivity());
	}

}
