/*
 * Stand-in written for this project (used to build and run the portlets here) for the listener
 * interface of the Vaadin 7 wizard add-on.
 */
package org.vaadin.teemu.wizards.event;

import java.io.Serializable;

public interface WizardProgressListener extends Serializable {

	void activeStepChanged(WizardStepActivationEvent event);

	void stepSetChanged(WizardStepSetChangedEvent event);

	void wizardCompleted(WizardCompletedEvent event);

	void wizardCancelled(WizardCancelledEvent event);
}
