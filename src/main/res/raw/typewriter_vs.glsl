attribute vec3 a_position;
attribute vec2 a_texcoord_0;
uniform mat4 u_mtx_modelviewproj;
uniform vec3 u_vec3_translation;
uniform vec3 u_vec3_offset;
uniform vec3 u_vec3_scale;
varying vec2 v_tc;
void main(){
v_tc=u_vec3_offset.xy+(a_texcoord_0-0.5)*0.0625;
gl_Position=u_mtx_modelviewproj*vec4(a_position*u_vec3_scale+u_vec3_translation,1.0);
}
