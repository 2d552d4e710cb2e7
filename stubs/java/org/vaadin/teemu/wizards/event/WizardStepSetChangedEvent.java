/*
 * Stand-in written for this project (used to build and run the portlets here) for an event of the
 * Vaadin 7 wizard add-on: a step was added.
 */
package org.vaadin.teemu.wizards.event;

import com.vaadin.ui.Component;

import org.vaadin.teemu.wizards.Wizard;

public class WizardStepSetChangedEvent extends Component.Event {

	private static final long serialVersionUID = 1L;

	public WizardStepSetChangedEvent(Wizard source) {
		super(source);
	}
}
