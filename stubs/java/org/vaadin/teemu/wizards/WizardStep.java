/*
 * Stand-in written for this project (used to build and run the portlets here) for the step
 * interface of the Vaadin 7 wizard add-on: one page of a Wizard.
 */
package org.vaadin.teemu.wizards;

import com.vaadin.ui.Component;

public interface WizardStep {

	/** Título del paso, mostrado en la cabecera del wizard. */
	String getCaption();

	/** Contenido que el wizard muestra mientras el paso está activo. */
	Component getContent();

	/** Devuelve true si se puede pasar al paso siguiente (o finalizar, en el último). */
	boolean onAdvance();

	/** Devuelve true si se puede volver al paso anterior. */
	boolean onBack();
}
