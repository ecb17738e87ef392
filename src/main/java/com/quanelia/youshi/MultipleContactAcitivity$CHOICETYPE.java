/*
 * Two modes that select how the contact chooser screen is started.
 */
package com.quanelia.youshi;

enum MultipleContactAcitivity$CHOICETYPE {
	CREATEGROUP,
	ADDMEMBERS
}
