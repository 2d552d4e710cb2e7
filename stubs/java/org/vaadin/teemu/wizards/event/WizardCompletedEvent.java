/*
 * Stand-in written for this project (used to build and run the portlets here) for an event of the
 * Vaadin 7 wizard add-on: the wizard was finished.
 */
package org.vaadin.teemu.wizards.event;

import com.vaadin.ui.Component;

import org.vaadin.teemu.wizards.Wizard;

public class WizardCompletedEvent extends Component.Event {

	private static final long serialVersionUID = 1L;

	public WizardCompletedEvent(Wizard source) {
		super(source);
	}
}
