/*
 * Shows the first step of the e-mail change wizard: two fields for the new address and, below
 * them, a column where red error labels appear. When the wizard tries to advance, onAdvance clears
 * the old messages and runs the checks in comprueboValidaciones. Only if every check passes does
 * it hash the new address with the wizard's random secret, ask the controller to mail that code to
 * the address, and hand the address to the controller for the verification step. The controller
 * must be set through cargarControlador, and the labels built by cargarMensajesError, before any
 * advance.
 */
package com.lorvotra.efc.registroyperfil.ui.view;

import com.lorvotra.efc.registroyperfil.ui.controller.Controlador;
import com.lorvotra.efc.util.helper.Hash;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.kernel.util.Validator;
import com.liferay.portal.model.User;
import com.liferay.portal.service.UserLocalServiceUtil;
import com.vaadin.shared.ui.label.ContentMode;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.FormLayout;
import com.vaadin.ui.GridLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.TextField;
import com.vaadin.ui.VerticalLayout;

/**
 * Nos introduce el nuevo email
 */
public class CambiarEmail extends GeneralStep
{
    VerticalLayout vertical;
    VerticalLayout mensajesError;
    Label errorEmailCorrecto;
    Label errorRepetirEmail;
    Label errorCoincidenciaEmail;
    Label errorEmail;
    Label errorMismoEmailAnterior;
    TextField nuevoEmail;
    TextField nuevoEmailRepetir;
    /**
     * Current user: names for the mail and the address the new one must differ from.
     */
    User usuario;
    /**
     * Company used to look up whether another account already holds the new address.
     */
    long companyId;
    
    /**
     * Inicializa los diferentes campos.
     */
    public CambiarEmail(User usuario,long companyId)
    {
        //Título "Nuevo email"
        caption = "Nuevo email";
        this.usuario = usuario;
        this.companyId = companyId;
        
        vertical = new VerticalLayout();
        
        //Layout formulario
        FormLayout fr = new FormLayout();
        fr.setSpacing(true);
        fr.setMargin(true);
        
        //Vertical se agrega al panel
        panel.addComponent(vertical);
        
        //Contruimos el email
        this.nuevoEmail = new TextField("Nuevo email");
        this.nuevoEmail.setWidth("200px");
        // Both fields accept at most 50 characters, so longer addresses cannot be typed at all.
        this.nuevoEmail.setMaxLength(50);
        
        //Contruimos el campo para repetir el email
        this.nuevoEmailRepetir = new TextField("Repetir email");
        this.nuevoEmailRepetir.setWidth("200px");
        this.nuevoEmailRepetir.setMaxLength(50);
        
        //Agregamos los campos email y repetir email al form.
        fr.addComponent(nuevoEmail);
        fr.addComponent(nuevoEmailRepetir);
        
        //Vertical para los mensajes de error
        mensajesError = new VerticalLayout();
        
        //grid de 1x2: el formulario arriba y los mensajes de error debajo
        GridLayout gr = new GridLayout(1, 2);
        gr.setSpacing(true);
        gr.setMargin(true);
        
        //Agregamos el form al grid
        gr.addComponent(fr, 0, 0);
        gr.setComponentAlignment(fr, Alignment.MIDDLE_CENTER);
        
        //Agregamos el vertical con los mensajes al grid
        gr.addComponent(mensajesError, 0, 1);
        gr.setComponentAlignment(mensajesError, Alignment.MIDDLE_CENTER);
        
        panel.addComponent(gr);
        panel.setComponentAlignment(gr, Alignment.MIDDLE_CENTER);
        panel.setSpacing(true);
        panel.setMargin(true);
    }
    
    /**
     * Rellena los mensajes de error con su contenido correspondiente.
     */
    @Override
    protected void cargarMensajesError()
    {
        // The labels are built here rather than in the constructor, so this must have run before
        // comprueboValidaciones adds any of them to mensajesError.
        this.errorEmail = new Label("<span style='color:#ff0000'>El campo email es requerido</span>");
        errorEmail.setContentMode(ContentMode.HTML);
        
        this.errorEmailCorrecto = new Label("<span style='color:#ff0000'>El email introducido no es correcto</span>");
        errorEmailCorrecto.setContentMode(ContentMode.HTML);
        
        this.errorRepetirEmail = new Label("<span style='color:#ff0000'>El campo repetir email es requerido</span>");
        errorRepetirEmail.setContentMode(ContentMode.HTML);
        
        this.errorCoincidenciaEmail = new Label("<span style='color:#ff0000'>El email no coincide</span>");
        errorCoincidenciaEmail.setContentMode(ContentMode.HTML);
        
        errorMismoEmailAnterior = new Label("<span style='color:#ff0000'>Introduce un browserFrame-mail distinto al antiguo</span>");
        errorMismoEmailAnterior.setContentMode(ContentMode.HTML);
    }

    /**
     * Comprueba validaciones y, si es correcto, genera el hash y envía
     * el email de validación al nuevo email.
     */
    @Override
    public boolean onAdvance() 
    {
        //eliminamos los mensajes de error
        eliminarEtiquetarError();
        // Validation itself adds the error label and shows the notification, so the false branch
        // only has to report failure.
        boolean comprobar = comprueboValidaciones();
        if(comprobar)
        {
            //calculamos el hash
            Hash hashC = new Hash(CambiarEmailWizard.secreto,6);
            // The hash depends on the exact typed value and on secreto, which is drawn anew at
            // each start, so a mailed code stops matching once the server restarts.
            String hash = hashC.calcularHash(nuevoEmail.getValue().toString());
            
            //enviamos el email
            this.controlador.enviarEmailValidacionEmail(usuario.getFirstName(), usuario.getLastName(), nuevoEmail.getValue().toString(), hash);
            
            //subimos en el controlador el email
            controlador.setNuevoEmail(nuevoEmail.getValue().toString());
            
            //correcto
            return true;
            
        }else{
            //incorrecto
            return false;
        }
        
    }

    /**
     Comprobación de validaciones de email
     */
    @Override
    protected boolean comprueboValidaciones() 
    {
        // Checks run in a fixed order and stop at the first failure: required, repeat required,
        // format, match, differs from current, not taken. Because onAdvance empties mensajesError
        // first, only one label is shown at a time.
        if(Validator.isNull(nuevoEmail.getValue()))
        {
            mensajesError.addComponent(this.errorEmail);
            
            //Enviamos la notificación
            RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(errorEmail.getValue()), com.vaadin.ui.Notification.Type.TRAY_NOTIFICATION);
            
            return false;
        }
        if(Validator.isNull(nuevoEmailRepetir.getValue()))
        {
            mensajesError.addComponent(this.errorRepetirEmail);
            
            //Enviamos la notificación
            RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(errorRepetirEmail.getValue()), com.vaadin.ui.Notification.Type.TRAY_NOTIFICATION);
            
            return false;
        }
        if(!Validator.isEmailAddress(nuevoEmail.getValue().toString()))
        {
            mensajesError.addComponent(this.errorEmailCorrecto);
            
            //Enviamos la notificación
            RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(errorEmailCorrecto.getValue()), com.vaadin.ui.Notification.Type.TRAY_NOTIFICATION);
        
            return false;
        }
        if(!nuevoEmail.getValue().toString().equals(nuevoEmailRepetir.getValue().toString()))
        {
            mensajesError.addComponent(errorCoincidenciaEmail);
            
            //Enviamos la notificación
            RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(errorCoincidenciaEmail.getValue()), com.vaadin.ui.Notification.Type.TRAY_NOTIFICATION);
        
            return false;
        }
        // Also case-sensitive, so the current address typed with different capitals passes this
        // check.
        if(nuevoEmail.getValue().toString().equals(usuario.getEmailAddress()))
        {
            mensajesError.addComponent(errorMismoEmailAnterior);
            
            //Enviamos la notificación
            RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(errorMismoEmailAnterior.getValue()), com.vaadin.ui.Notification.Type.TRAY_NOTIFICATION);
        
            return false;
        }
        try {
            // Liferay signals an unknown address by throwing rather than by returning null, so the
            // usual "free address" outcome arrives through the catch blocks below.
            User user = UserLocalServiceUtil.getUserByEmailAddress(companyId, nuevoEmail.getValue().toString());
            if(user==null)
            {
                return true;
            }else{
                // An address already held by another account is reported with the same "not
                // correct" label used for a bad format.
                mensajesError.addComponent(errorEmailCorrecto);

                //Enviamos la notificación
                RegistroWizard.showNotif(RegistroWizard.getSimpleMsg(errorEmailCorrecto.getValue()), com.vaadin.ui.Notification.Type.TRAY_NOTIFICATION);

                return false;
            }
        } catch (PortalException ex) {
            // No user holds the address, so the step may advance.
            return true;
        } catch (SystemException ex) {
            return true;
        }        
    }

    @Override
    protected void eliminarEtiquetarError() 
    {
        // Removing everything lets the same label objects be added again on the next attempt
        // without piling up.
        mensajesError.removeAllComponents();
    }

    @Override
    public void cargarControlador(Controlador controlador) 
    {
        // onAdvance uses this controller, so it must be set before the step can advance;
        // CambiarEmailWizard.cargarControlador does this for both steps.
        this.controlador = controlador;
    }
    
    public String getNuevoEmail()
    {
        // Reads the field directly, so after borrarDatos it returns an empty string.
        return this.nuevoEmail.getValue().toString();
    }
    
    public void borrarDatos()
    {
        // Called by the wizard's reiniciar so a reopened wizard starts with both fields empty.
        this.nuevoEmail.setValue("");
        this.nuevoEmailRepetir.setValue("");
    }
   
}
